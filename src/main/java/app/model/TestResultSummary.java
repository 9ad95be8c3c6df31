/*
 * Gathers one test run's server, provider and location details, ten lists of LatencyEntry
 * measurements, an optional image Uri and two string lists. The getters return the fields
 * themselves, so adding to a returned list changes this object. There are no setters, so callers
 * fill the lists by adding entries.
 */
package app.model;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class TestResultSummary {
    public String server;
    public String provider;
    public String ipAddress;
    public String city;
    public String country;
    /**
     * Each of the ten lists is created with the object, so its getter returns an empty list rather
     * than null unless a caller assigns null to the public field.
     */
    public List<LatencyEntry> downloads = new ArrayList<>();
    public List<LatencyEntry> uploads = new ArrayList<>();
    public List<LatencyEntry> pings = new ArrayList<>();
    public List<LatencyEntry> jitters = new ArrayList<>();
    public List<LatencyEntry> traces = new ArrayList<>();
    public List<LatencyEntry> latencies = new ArrayList<>();
    public List<LatencyEntry> speeds = new ArrayList<>();
    public List<LatencyEntry> losses = new ArrayList<>();
    public List<LatencyEntry> hops = new ArrayList<>();
    public List<LatencyEntry> steps = new ArrayList<>();
    /**
     * Null means no image was attached; callers of getImageUri must check for it.
     */
    public Uri imageUri = null;
    /**
     * Unlike the measurement lists, tags and notes have no initializer, so getTags and getNotes
     * return null until a caller assigns them.
     */
    public ArrayList<String> tags;
    public ArrayList<String> notes;
    public ArrayList<String> getTags() {
        return tags;
    }

    public ArrayList<String> getNotes() {
        return notes;
    }
    public String getServer() {
        return server;
    }

    public List<LatencyEntry> getUploads() {
        return uploads;
    }

    public List<LatencyEntry> getJitters() {
        return jitters;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public List<LatencyEntry> getPings() {
        return pings;
    }

    public String getCity() {
        return city;
    }

    public List<LatencyEntry> getLatencies() {
        return latencies;
    }

    public List<LatencyEntry> getLosses() {
        return losses;
    }

    public String getProvider() {
        return provider;
    }

    public List<LatencyEntry> getDownloads() {
        return downloads;
    }

    public String getCountry() {
        return country;
    }

    public List<LatencyEntry> getSpeeds() {
        return speeds;
    }

    public List<LatencyEntry> getTraces() {
        return traces;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public List<LatencyEntry> getHops() {
        return hops;
    }

    public List<LatencyEntry> getSteps() {
        return steps;
    }
}

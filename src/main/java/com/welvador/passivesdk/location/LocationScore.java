package com.welvador.passivesdk.location;

/**
 * One outcome's weight (indoor, unknown or outdoor) in an indoor / outdoor vote.
 */
public class LocationScore {
    private double score;

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }
}

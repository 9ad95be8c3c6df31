package app.model;

/** The history tab's name for a HistoryRecord. */
public class HistoryEntry extends HistoryRecord {
}

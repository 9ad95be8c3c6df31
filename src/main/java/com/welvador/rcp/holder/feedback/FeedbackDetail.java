package com.welvador.rcp.holder.feedback;

/**
 * The user's own part of a feedback (its type, rating and comment).
 */
public class FeedbackDetail {
    private String type;
    private Integer rating;
    private String comment;
}

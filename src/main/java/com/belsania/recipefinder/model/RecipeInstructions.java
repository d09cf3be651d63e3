package com.belsania.recipefinder.model;

/**
 * One direction step: {"type":"text","value":"<p>..</p>"} or {"type":"image","src":"..."}.
 */
public class RecipeInstructions {

    private static final String TEXT = "text";

    private String type;
    private String value;
    private String src;

    public boolean isText() {
        // Comparing from the constant side means a step with no type yields false rather than
        // throwing, so it is handled as an image step.
        return TEXT.equals(type);
    }

    public String getSrc() {
        return src;
    }

    public String getValue() {
        return value;
    }
}

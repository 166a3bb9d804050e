package com.jalrorel.game.robo3;

/**
 * A checked exception, so callers must catch or declare it.
 */
public class ValidationException extends Exception {

    /**
     * A fixed value keeps the serialized form readable after the class changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Default constructor. All parameters remain default
     */
    public ValidationException() {
        super();
    }

    /**
     * Constructor taking message parameter.
     *
     * @param message
     *            reported by an exception
     */
    public ValidationException(String message) {
        super(message);
    }

}

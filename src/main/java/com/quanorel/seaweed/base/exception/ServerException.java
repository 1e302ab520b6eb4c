/*
 * Checked exception that carries an integer code and an optional request url along with its
 * message; getMessage returns the stored message field, and toString joins code, url and message.
 */
package com.quanorel.seaweed.base.exception;

public class ServerException extends Exception {
    private final int code;
    private String mMessage;
    private String mUrl;

    public ServerException(String url, int code, String message) {
        super(message);
        this.mMessage = message;
        this.code = code;
        this.mUrl = url;
    }

    public ServerException(int code, String message) {
        super(message);
        this.mMessage = message;
        this.code = code;
    }

    /**
     * Takes the cause's message as its own.
     */
    public ServerException(int code, Exception cause) {
        super(cause);
        // When the cause has no message, getMessage returns null, since the override reads this
        // field and not the superclass message.
        this.mMessage = cause.getMessage();
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }

    @Override
    public String getMessage() {
        return this.mMessage;
    }

    @Override
    public String toString() {
        // %s prints null for the url when the exception was built without one.
        return String.format("[code:%d] [url:%s] [message:%s]",code,  mUrl, getMessage());
    }
}

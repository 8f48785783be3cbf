/* Stand-in for the pudding base toolkit's HTTP exception (com.pudding.net28); not the real library. */
package com.pudding.net28;

/** Raised by HttpToolkit when the server answers with a non-2xx status. */
public class PuddingException extends Exception {
    public PuddingException(String message) {
        super(message);
    }
}

package com.ixvivan.jurassic.util;

/**
 * Exception thrown when something went wrong with in-app billing. 
 * An IabException has associated with it the IabResult (in an internal variable of this class)
 * that signals the error condition. 
 */
public class IabException extends Exception {
    IabResult mResult;

    public IabException(IabResult r) {
        // No cause is given here.
        this(r, null);
    }
    
    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }
    
    public IabException(IabResult r, Exception cause) {
        // The exception message is taken from the result, so r must not be null.
        super(r.getMessage(), cause);
        mResult = r;
    }
    
    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }
    
    public IabResult getResult() { return mResult; }
}

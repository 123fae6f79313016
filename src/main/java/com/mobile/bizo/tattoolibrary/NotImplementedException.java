package com.mobile.bizo.tattoolibrary;

/**
 * Exception thrown to mark that functionality is not implemented.
 */
public class NotImplementedException extends RuntimeException {
	private static final long serialVersionUID = 1L;
}

package org.drabenix.omuddi;

/**
 * Thrown by the publisher calls of UDDIWrapper when authenticate() has not succeeded.
 */
public class NotAuthenticatedException extends Exception {
}

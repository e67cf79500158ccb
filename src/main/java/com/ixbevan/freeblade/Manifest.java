/*
 * Declares the custom permission string used for receiving ADM messages.
 */
package com.ixbevan.freeblade;

public final class Manifest {

  public static final class permission {
    public static final String RECEIVE_ADM_MESSAGE = "com.ixbevan.freeblade.permission.RECEIVE_ADM_MESSAGE";
  }
}

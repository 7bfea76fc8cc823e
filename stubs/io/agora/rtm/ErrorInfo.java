/*
 * Stand-in for the Agora RTM SDK (a message service no reachable registry serves): an in-process
 * message service. Clients log in by user id; peers and channel members in this process get each
 * other's messages, so a second client can play the teacher or the server.
 */
package io.agora.rtm;

public class ErrorInfo {
  private final int errorCode;
  private final String errorDescription;

  public ErrorInfo(int errorCode, String errorDescription) {
    this.errorCode = errorCode;
    this.errorDescription = errorDescription;
  }

  public int getErrorCode() {
    return errorCode;
  }

  public String getErrorDescription() {
    return errorDescription;
  }
}

/*
 * Stand-in for the Agora RTM SDK (a message service no reachable registry serves): an in-process
 * message service. Clients log in by user id; peers and channel members in this process get each
 * other's messages, so a second client can play the teacher or the server.
 * This kind of content is never sent here; the type is only named in listener signatures.
 */
package io.agora.rtm;

public class RtmChannelAttribute {}

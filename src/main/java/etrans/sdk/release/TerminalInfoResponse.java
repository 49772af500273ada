/*
 * Has no fields of its own; the base handler parses the reply.
 */
package etrans.sdk.release;

public final class TerminalInfoResponse extends XmlResponseHandler {

}

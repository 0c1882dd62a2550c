package com.brivazo.tt.imlib;

/**
 * One line of the IM protocol. Client and server exchange JSON objects over TCP (port 8008), one object per
 * line, UTF-8, '\n' ending each line; fields that are not set are left out.
 * <pre>
 * client -> server  {"cmd":"login","userId":"u1","password":"md5..."}  first line after connecting; a client
 *                   may also give "name" and "avatar" (its display name and avatar URL).
 * server -> client  {"cmd":"login","result":0}  answer to login: 0 = logged in, any other number = refused
 *                   (the server then closes the connection).
 * client -> server  {"cmd":"msg","from":"u1","to":"u2","type":1,"content":"...","time":1421741600}
 *                   a message to user u2; type 1 = text (images, product and order cards are text with
 *                   in-band markers, see MessageSplitHeler); time in seconds.
 * server -> client  {"cmd":"msg","from":"u1","to":"u2","type":1,"content":"...","time":...,"name":"..",
 *                   "avatar":".."}  the same message relayed to u2, with the sender's name and avatar from
 *                   its login when it gave them. A message for a user who is not logged in is kept and
 *                   relayed after that user logs in.
 * </pre>
 * Closing the connection logs the user out; a new login of the same user replaces the older connection.
 */
class IMPacket {
	String	cmd;
	String	userId;
	String	password;
	String	name;
	String	avatar;
	Integer	result;
	String	from;
	String	to;
	Integer	type;
	String	content;
	Long	time;
}

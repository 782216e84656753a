package com.elvomex.imchat.domain;

/**
 * A friend request received from or answered by another IM user (member_no in from), as kept by
 * InviteMessgeDao and listed by NewFriendsMsgAdapter. time is in milliseconds.
 */
public class InviteMessage {
	private int id;
	private String from;
	private long time;
	private String reason;
	private InviteMesageStatus status;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public InviteMesageStatus getStatus() {
		return status;
	}

	public void setStatus(InviteMesageStatus status) {
		this.status = status;
	}

	public enum InviteMesageStatus {
		/** the other user asked me to be friends; I have not answered */
		BEINVITEED,
		/** the other user refused my request */
		BEREFUSED,
		/** the other user accepted my request */
		BEAGREED,
		/** I accepted the other user's request */
		AGREED,
		/** I refused the other user's request */
		REFUSED
	}
}

package com.tendcloud.tenddata;

import android.util.Log;

/**
 * Stand-in for TalkingData's game analytics: the player's account; each call logs what it got.
 */
public class TDGAAccount {
	private final String accountId;

	private TDGAAccount(String accountId) {
		this.accountId = accountId;
	}

	public static TDGAAccount setAccount(String accountId) {
		Log.i(TalkingDataGA.TAG, "setAccount " + accountId);
		return new TDGAAccount(accountId);
	}

	public void setLevel(int level) {
		Log.i(TalkingDataGA.TAG, "setLevel " + accountId + " " + level);
	}

	public void setGameServer(String server) {
		Log.i(TalkingDataGA.TAG, "setGameServer " + accountId + " " + server);
	}
}

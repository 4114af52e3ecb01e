package com.baidu.gamesdk;

/**
 * Stand-in for the Baidu game SDK (sign-in and billing): the answer to one SDK call.
 */
public interface IResponse<T> {
	void onResponse(int resultCode, String resultDesc, T extraData);
}

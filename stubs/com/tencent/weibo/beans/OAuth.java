/*
 * Stand-in for the Tencent Weibo SDK's OAuth bean (OAuth 1.0 parameters): consumer key and secret,
 * callback, token and token secret (the request pair, then the access pair), and verifier.
 */
package com.tencent.weibo.beans;

public class OAuth {
	private String oauth_callback;
	private String oauth_consumer_key;
	private String oauth_consumer_secret;
	private String oauth_token;
	private String oauth_token_secret;
	private String oauth_verifier;

	public OAuth(String oauth_callback) {
		this.oauth_callback = oauth_callback;
	}

	public String getOauth_callback() {
		return oauth_callback;
	}

	public String getOauth_consumer_key() {
		return oauth_consumer_key;
	}

	public void setOauth_consumer_key(String oauth_consumer_key) {
		this.oauth_consumer_key = oauth_consumer_key;
	}

	public void setOauth_consumer_secret(String oauth_consumer_secret) {
		this.oauth_consumer_secret = oauth_consumer_secret;
	}

	public String getOauth_token() {
		return oauth_token;
	}

	public void setOauth_token(String oauth_token) {
		this.oauth_token = oauth_token;
	}

	public String getOauth_token_secret() {
		return oauth_token_secret;
	}

	public void setOauth_token_secret(String oauth_token_secret) {
		this.oauth_token_secret = oauth_token_secret;
	}

	public String getOauth_verifier() {
		return oauth_verifier;
	}

	public void setOauth_verifier(String oauth_verifier) {
		this.oauth_verifier = oauth_verifier;
	}
}

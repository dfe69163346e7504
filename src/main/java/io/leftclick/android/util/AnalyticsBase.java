/*
 * Declares analytics events as interface methods, with @Param attaching a name to each String
 * argument; the events cover the install referrer, server changes, connection steps and a review
 * page with five numbered review events.
 */
package io.leftclick.android.util;

import common.analytics.Param;

public interface AnalyticsBase {

	void install_referrer(@Param("style") String style);

	void change_server_started();

	void change_server_finished();

	void change_server_failed();

	void connection_use_vpn_route(@Param("initial") String initial, @Param("routed") String routed);

	void connection_use_vpn();

	void connection_initiated();

	void connection_failed();

	void view_review_page();
	void review_1();
	void review_2();
	void review_3();
	void review_4();
	void review_5();
}

/*
 * Checks two utilities without any activity. Requester.request must report a host that cannot be
 * resolved to its listener as RESPONCE_ERROR, with a fixed message and the request id it was
 * given. The D logger must write through android.util.Log, tag each line with the given string or
 * the object's simple class name, and write nothing while debug is off.
 */
package com.rentador.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.rentador.server.AppStart;
import com.rentador.util.debug.D;
import com.rentador.util.requester.Entity;
import com.rentador.util.requester.Requester;
import com.rentador.util.requester.ResponseData;
import com.rentador.util.requester.ResponseListener;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RequesterAndLogTest {

	@Test
	public void anUnknownHostReachesTheListenerAsNoInternetConnection() throws Exception {
		AtomicReference<String> message = new AtomicReference<String>();
		AtomicReference<Integer> code = new AtomicReference<Integer>();
		// Names under the reserved .example domain never resolve, and the id 7 passed here must
		// come back through data.getId().
		Requester.request(new Entity("http://nowhere.example/service/auth"), 7, new ResponseListener() {
			@Override
			public void onResponseCome(ResponseData data, int responseCode) {
				code.set(responseCode);
				message.set(data.getId() + " " + data.getString());
			}
		});
		// The response arrives later, so the test polls the main looper for up to 20 seconds
		// instead of asserting at once.
		assertTrue(AppStart.runUntil(20000, () -> message.get() != null));
		assertEquals(ResponseListener.RESPONCE_ERROR, (int) code.get());
		assertEquals("7 No internet connection", message.get());
	}

	@Test
	public void logLinesAreTaggedByTheirObjectWhileDebugIsOn() {
		ShadowLog.clear();
		D.e("Requester", "started");
		D.w(new StringBuilder(), "careful");
		D.i_multiple(null, "framed");
		List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
		// Three calls give five lines because i_multiple writes three lines with its message in
		// the middle, at index 3.
		assertEquals(5, logs.size());
		assertEquals(Log.ERROR, logs.get(0).type);
		assertEquals("Requester", logs.get(0).tag);
		assertEquals("started", logs.get(0).msg);
		assertEquals("StringBuilder", logs.get(1).tag);
		assertEquals(Log.WARN, logs.get(1).type);
		assertEquals("framed", logs.get(3).msg);

		// Debug is switched back on before the count so that later tests still log; the count
		// stays at 5 because d wrote nothing while debug was off.
		D.disableDubug();
		D.d("Requester", "hidden");
		D.enableDubug();
		assertEquals(5, ShadowLog.getLogs().size());
	}
}

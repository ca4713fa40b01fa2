/*
 * Checks the in-call screen that a dialled call opens: its texts, the end, speaker and dialpad
 * buttons, Back, and the audio path. Robolectric only records the CallScreen intent, so each test
 * builds the screen from that intent. It then lets the dialer refresh once before acting on the
 * screen.
 */
package com.TalraTec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import com.stelecomdialer.app_75444.R;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

public class CallScreenTest extends App {
	CallScreen screen;

	void callAndShowScreen() {
		launch("dialer_settings", USER);
		mTelDialerPlusActivity.contactNameForm.setText("Bob");
		call("4321");
		screen = Robolectric.buildActivity(CallScreen.class, started("CallScreen")).setup().get();
		refresh();
	}

	@Test
	public void endCallEndsTheCall() {
		callAndShowScreen();
		screen.findViewById(R.id.btEndCall).performClick();
		refresh();
		assertEquals("Call ended", text(dialer, R.id.status));
		assertEquals(0, dialer.GetRunningState());
	}

	@Test
	public void showsTheNumberCalledAndTheCallStatus() {
		callAndShowScreen();
		assertEquals("Bob 4321 Calling 4321 00:00", text(screen, R.id.callernameTextview) + " "
				+ text(screen, R.id.callermobilenumberTextview) + " " + text(screen, R.id.callstatus) + " "
				+ text(screen, R.id.calleestatus) + " " + text(screen, R.id.duration));
	}

	@Test
	public void speakerSwitchesTheLoudspeaker() {
		callAndShowScreen();
		ImageView speaker = (ImageView) screen.findViewById(R.id.speker_internal);
		speaker.performClick();
		assertTrue(dialer.IsLoudSpeaker());
		// The speaker icon swaps between the checked and normal drawables as the loudspeaker state
		// changes.
		assertEquals(R.drawable.ic_call_speaker_checked, shadowOf(speaker.getDrawable()).getCreatedFromResId());
		speaker.performClick();
		assertEquals(false, dialer.IsLoudSpeaker());
		assertEquals(R.drawable.ic_call_speaker_normal, shadowOf(speaker.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void dialpadShowsAndHidesTheInCallPad() {
		callAndShowScreen();
		View pad = screen.findViewById(R.id.dialpadLayout);
		assertEquals(View.GONE, pad.getVisibility());
		screen.findViewById(R.id.dialpad_internal).performClick();
		assertEquals(View.VISIBLE, pad.getVisibility());
		screen.findViewById(R.id.dialpad_internal).performClick();
		assertEquals(View.GONE, pad.getVisibility());
	}

	@Test
	public void recordedSoundIsPlayedThroughTheLoopback() throws Exception {
		byte[] frame = new byte[320];
		for (int i = 0; i < frame.length; i++) frame[i] = (byte) i;
		// Every read fills the buffer from the same 320-byte ramp, (byte) 0 to (byte) 319, so the
		// played data can be compared with it.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				System.arraycopy(frame, 0, data, offset, size);
				return size;
			}
		});
		ByteArrayOutputStream played = new ByteArrayOutputStream();
		// The listener runs on the audio thread, so the stream is written and read only while
		// holding its lock.
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
			synchronized (played) {
				played.write(data, 0, data.length);
			}
		});
		callAndShowScreen();
		// Waits at most 100 times 20 ms, about 2 s, for the first frame to come back.
		for (int i = 0; i < 100 && played.size() < 320; i++) Thread.sleep(20);
		// Ending the call stops the audio thread before the result is read; the first 320 played
		// bytes must equal one recorded frame.
		dialer.EndCall();
		refresh();
		byte[] first = new byte[320];
		synchronized (played) {
			System.arraycopy(played.toByteArray(), 0, first, 0, 320);
		}
		assertArrayEquals(frame, first);
	}

	@Test
	public void backClosesTheScreenAndShowsTheDialpad() {
		callAndShowScreen();
		// Switching to tab 0 first shows that Back selects the dialpad tab, not just leaves the
		// current one.
		show(0);
		screen.onBackPressed();
		assertTrue(screen.isFinishing());
		assertEquals(2, MainActivity.tabHost.getCurrentTab());
	}
}

/*
 * Runs the call's audio on one background thread. While audio is enabled, the thread reads
 * 320-byte frames of 16-bit mono PCM at 8000 Hz from the microphone and passes each frame to the
 * dialer's OnRecordJNI. It then writes whatever GetPlayBufferJNI fills to a voice-call AudioTrack
 * and reports those bytes through OnEchoPlayedJNI. One shared instance comes from getInstance, and
 * EnableAudio starts or joins the thread. Loudspeaker and Bluetooth SCO routing go straight to
 * AudioManager.
 */
package com.TalraTec;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

/**
 * The audio side of the call: while enabled it records 16-bit mono PCM at 8000 Hz, hands each
 * frame to the stack through the dialer's OnRecordJNI, plays what GetPlayBufferJNI gives and
 * reports each played frame with OnEchoPlayedJNI. Speaker and Bluetooth go through AudioManager.
 */
public class QAudioHandler implements Runnable
{
	private static final int SAMPLE_RATE = 8000;
	/**
	 * 320 bytes is 160 samples of 2 bytes each, which at 8000 Hz is 20 ms of sound per frame.
	 */
	private static final int FRAME_BYTES = 320;

	private static QAudioHandler iInstance;

	private mTelDialerPlusActivity iDialer;
	private AudioManager iAudioManager;
	private Thread iAudioThread;
	private volatile boolean iEnabled;

	/**
	 * Each call rebinds the shared instance to the given dialer and that context's AudioManager,
	 * so frames go to the latest caller's dialer.
	 */
	public static synchronized QAudioHandler getInstance(mTelDialerPlusActivity dialer, Context context)
	{
		if(iInstance == null)
		{
			iInstance = new QAudioHandler();
		}
		iInstance.iDialer = dialer;
		iInstance.iAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		return iInstance;
	}

	public synchronized void EnableAudio(boolean enable)
	{
		// Asking for the current state returns at once, so enabling twice does not start a second
		// thread.
		if(enable == iEnabled)
		{
			return;
		}
		iEnabled = enable;
		if(enable)
		{
			iAudioThread = new Thread(this);
			iAudioThread.start();
		}
		else
		{
			try
			{
				// The flag is cleared first so the loop in run ends after its current frame, and
				// the join waits until recorder and track are released.
				iAudioThread.join();
			}
			catch (InterruptedException e) {}
		}
	}

	public void Stop()
	{
		EnableAudio(false);
	}

	/**
	 * Records a frame, hands it on, then plays what the stack gives back, until audio is disabled.
	 */
	@Override
	public void run()
	{
		// Each buffer is at least one frame, even where the platform minimum is smaller.
		int recordSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), FRAME_BYTES);
		int playSize = Math.max(AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT), FRAME_BYTES);
		AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, recordSize);
		AudioTrack player = new AudioTrack(AudioManager.STREAM_VOICE_CALL, SAMPLE_RATE,
				AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, playSize, AudioTrack.MODE_STREAM);
		byte[] recordBuffer = new byte[FRAME_BYTES];
		byte[] playBuffer = new byte[FRAME_BYTES];

		recorder.startRecording();
		player.play();
		// iEnabled is volatile, so a change made by EnableAudio on another thread is seen here.
		while(iEnabled)
		{
			int size = recorder.read(recordBuffer, 0, FRAME_BYTES);
			if(size > 0)
			{
				iDialer.OnRecordJNI(recordBuffer, size);
			}

			// A size of zero or less means nothing to play this turn, and the loop goes back to
			// recording.
			size = iDialer.GetPlayBufferJNI(playBuffer);
			if(size > 0)
			{
				player.write(playBuffer, 0, size);
				iDialer.OnEchoPlayedJNI(playBuffer, size);
			}
		}
		recorder.stop();
		recorder.release();
		player.stop();
		player.release();
	}

	public void SetLoudSpeaker(boolean turnOn)
	{
		iAudioManager.setSpeakerphoneOn(turnOn);
	}

	public boolean IsLoudSpeaker()
	{
		return iAudioManager.isSpeakerphoneOn();
	}

	public void SetBluetoothSpeaker(boolean turnOn)
	{
		if(turnOn)
		{
			iAudioManager.startBluetoothSco();
		}
		else
		{
			iAudioManager.stopBluetoothSco();
		}
		iAudioManager.setBluetoothScoOn(turnOn);
	}

	public boolean IsBluetoothSpeaker()
	{
		return iAudioManager.isBluetoothScoOn();
	}
}

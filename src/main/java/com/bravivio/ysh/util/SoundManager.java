package com.bravivio.ysh.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.util.SparseIntArray;

/**
 * 音效: 用 SoundPool 预先加载 raw 资源, 按编号播放.
 */
public class SoundManager {
	private SoundPool mSoundPool;
	private Context mContext;
	// 编号 -> SoundPool 的声音 id
	private final SparseIntArray mSoundIds = new SparseIntArray();

	public void initSounds(Context context) {
		mContext = context;
		AudioAttributes attributes = new AudioAttributes.Builder()
				.setUsage(AudioAttributes.USAGE_GAME)
				.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
				.build();
		mSoundPool = new SoundPool.Builder().setMaxStreams(4).setAudioAttributes(attributes).build();
	}

	/** 加载 raw 资源 rawResId, 以 index 编号 */
	public void addSound(int index, int rawResId) {
		mSoundIds.put(index, mSoundPool.load(mContext, rawResId, 1));
	}

	/** 播放编号为 index 的声音; 还没加载完的声音 SoundPool 不会播放 (不报错) */
	public void playSound(int index) {
		int soundId = mSoundIds.get(index);
		if (soundId != 0) {
			mSoundPool.play(soundId, 1f, 1f, 1, 0, 1f);
		}
	}
}

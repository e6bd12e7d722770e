/*
 * Music player screen that lists the plain files of the public Music directory and plays them with
 * one MediaPlayer at a time. onCreate fills songs and the list in the same sorted order, so a list
 * position is also a songs index. play releases the old player before building the next one, and
 * current holds the index the buttons step from. onDestroy releases whatever player remains.
 */
package com.telbevo.ovbar;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 音乐：列出手机公共Music目录里的文件，点一首就用MediaPlayer播放；
 * btn_play_or_stop暂停/继续，btn_previous/btn_next切到上一首/下一首（到头后循环），退出时释放播放器。
 */
public class SpaActivity extends Activity implements View.OnClickListener {

	ListView lv_songs;
	TextView tv_song_title;
	ImageButton btn_play_or_stop;
	ArrayList<File> songs = new ArrayList<File>();
	/**
	 * Null when nothing is loaded or the last play failed; the play/pause button then starts a
	 * fresh play.
	 */
	MediaPlayer player;
	/** 正在播放的歌在songs中的位置，-1为还没播放 */
	int current = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spa);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		tv_song_title = (TextView) findViewById(R.id.tv_song_title);
		btn_play_or_stop = (ImageButton) findViewById(R.id.btn_play_or_stop);
		lv_songs = (ListView) findViewById(R.id.lv_songs);
		btn_play_or_stop.setOnClickListener(this);
		findViewById(R.id.btn_previous).setOnClickListener(this);
		findViewById(R.id.btn_next).setOnClickListener(this);

		File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC)
				.listFiles();
		ArrayList<String> names = new ArrayList<String>();
		if (files != null) {
			// Sorting Files compares their pathnames, so the list is in name order; directories
			// are skipped below.
			Arrays.sort(files);
			for (File f : files) {
				if (f.isFile()) {
					songs.add(f);
					names.add(f.getName());
				}
			}
		}
		lv_songs.setAdapter(new ArrayAdapter<String>(this, R.layout.list_item_songs,
				R.id.tv_song_name, names));
		lv_songs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				play(position);
			}
		});
	}

	/** 播放songs中第position首 */
	void play(int position) {
		// Releasing first keeps at most one player holding the audio.
		if (player != null) {
			player.release();
			player = null;
		}
		// current is set before the try, so after a failed play the play/pause button retries this
		// same song.
		current = position;
		File song = songs.get(position);
		tv_song_title.setText(song.getName());
		try {
			player = new MediaPlayer();
			player.setDataSource(song.getAbsolutePath());
			// prepare blocks until the file is ready; a missing or unsupported file throws and
			// lands in the catch.
			player.prepare();
			player.start();
			btn_play_or_stop.setImageResource(R.drawable.pause);
		} catch (Exception e) {
			Log.e("tag", "-----SpaActivity 播放失败-----" + song + " " + e);
			player.release();
			player = null;
			btn_play_or_stop.setImageResource(R.drawable.play);
		}
	}

	@Override
	public void onClick(View v) {
		// With no songs every button does nothing, so the index math below never runs on size 0.
		if (songs.isEmpty()) {
			return;
		}
		switch (v.getId()) {
		case R.id.btn_play_or_stop:
			if (player == null) {
				play(current < 0 ? 0 : current);
			} else if (player.isPlaying()) {
				player.pause();
				btn_play_or_stop.setImageResource(R.drawable.play);
			} else {
				player.start();
				btn_play_or_stop.setImageResource(R.drawable.pause);
			}
			break;
		case R.id.btn_previous:
			// Wraps to the last song: with 5 songs, current 0 or -1 gives 4.
			play(current <= 0 ? songs.size() - 1 : current - 1);
			break;
		case R.id.btn_next:
			// Wraps to the first song: with 5 songs, current 4 gives 0 and -1 gives 0.
			play(current + 1 >= songs.size() ? 0 : current + 1);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (player != null) {
			player.release();
			player = null;
		}
	}
}

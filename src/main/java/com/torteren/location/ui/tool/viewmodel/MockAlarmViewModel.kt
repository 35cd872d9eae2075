/*
 * Keeps one looping MediaPlayer for a raw sound and posts its state through LiveData;
 * togglePlayback starts it or calls stopPlayback, which releases it, so the next start prepares a
 * new one.
 */
package com.torteren.location.ui.tool.viewmodel

import android.app.Application
import android.media.MediaPlayer
import androidx.lifecycle.MutableLiveData
import com.cssq.base.base.BaseViewModel
import unnamed.NetRepository

class MockAlarmViewModel : BaseViewModel<NetRepository>() {

    // 播放控制
    private var player: MediaPlayer? = null

   
    // 播放状态
    enum class PlayState {
        PLAYING, PAUSED, STOPPED, ERROR
    }

    val stateLiveData = MutableLiveData<PlayState>()

    /* 播放操作 */
    fun prepare(app: Application, rawResId: Int) {
        try {
            // MediaPlayer.create returns null when it fails; the isLooping access then throws, and
            // the catch turns that into ERROR with player left as it was.
            val mediaPlayer = MediaPlayer.create(app, rawResId)
            mediaPlayer.isLooping = true // 设置循环播放
            player = mediaPlayer
        } catch (e: Exception) {
            stateLiveData.postValue(PlayState.ERROR)
        }
    }

    fun togglePlayback(application: Application, rawResId: Int) {
        if (player == null) {
            prepare(application, rawResId)
            // prepare posted ERROR and left no player.
            if (player == null) return
        }

        // Trace: the first tap finds the prepared player idle, starts it and posts PLAYING; the
        // second finds it playing and stops it, nulling player; a third goes back through prepare.
        when (player!!.isPlaying) {
            false -> {
                player!!.start()
                player!!.isLooping = true
                stateLiveData.postValue(PlayState.PLAYING)
            }
            else -> {
                stopPlayback()
            }
        }
    }

    fun stopPlayback() {
        // STOPPED is posted only while it is playing; the player is released and the reference is
        // cleared either way.
        player?.apply {
            if (isPlaying) {
                stateLiveData.postValue(PlayState.STOPPED)
                stop()
            }
            release()
        }
        player = null
    }

    override fun onCleared() {
        stopPlayback()
        super.onCleared()
    }
}

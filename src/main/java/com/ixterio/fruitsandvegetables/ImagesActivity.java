package com.ixterio.fruitsandvegetables;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.res.ResourcesCompat;

import com.medio.audioplayer.AudioPlayer;
import com.medio.catchexception.CatchException;
import com.medio.myutilities.BitmapLoaderFromResource;
import com.medio.myutilities.Utilities;
import com.medio.timer.MyTimer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.ListIterator;
import java.util.Locale;

public class ImagesActivity extends BaseActivity {
	private final Languages languages = new Languages();

    public final Languages mSecondLanguages = new Languages();

	private Gallery gallery;

	private boolean secondLanguageEnabled = false;

	private String secondLanguageCode = null;

	private TextSwitcher topTextSwitcher;

	private TextSwitcher bottomTextSwitcher;

    String[] secondNames;

	private byte imageType;

	private ArrayList<String> mObjectNames;

	private ArrayList<String> mFileNames;

    private ArrayList<Integer> enabledFlags = new ArrayList<>();

	private boolean slideshowRunning = false;

	private boolean shuffleEnabled = false;

	private ArrayList<Integer> shuffleList = new ArrayList<>();

	private ArrayList<Integer> likedList = new ArrayList<>();

	private boolean soundEnabled = false;

	private AudioPlayer audioPlayer = null;

	private SensorManager sensorManager = null;

	private ShakeEventListener shakeListener = null;

	private MyImageSwitcher imageSwitcher = null;

	private Vibrator vibrator = null;

    private MyTimer slideshowTimer = null;

    private DonutProgress progressDonut = null;

    private int slideshowProgress = 0;

	// Method to hide system UI in immersive mode
	private void enableImmersiveMode() {
		// Get the window decor view
		View decorView = getWindow().getDecorView();

		if (decorView != null) {
			// Set the system UI visibility to hide the navigation bar and status bar
			decorView.setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide navigation bar
							| View.SYSTEM_UI_FLAG_FULLSCREEN      // hide status bar
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY); // sticky immersive mode
		}
	}

	private void setupViews() {
        imageSwitcher = new MyImageSwitcher(this);
		imageSwitcher.setScaleType(ImageView.ScaleType.FIT_CENTER);

		gallery = new Gallery(this, enabledFlags);

		// Show/hide gallery button.
		ImageButton showHideGallery = findViewById(R.id.buttonShowHideGallery);
		showHideGallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (gallery.isShown()) {
					gallery.hideGallery();
				} else {
					gallery.showGallery(mPosition);
				}
			}
		});

        loadGalleryImages();

        if (!secondLanguageEnabled) {
            findViewById(R.id.secondBarButtonOpen).setVisibility(View.VISIBLE);
            findViewById(R.id.secondBarButtonClose).setVisibility(View.GONE);
        } else {
            findViewById(R.id.secondBarButtonOpen).setVisibility(View.GONE);
            findViewById(R.id.secondBarButtonClose).setVisibility(View.VISIBLE);
        }

		// Top text switcher.
        float titleTextSize = getResources().getDimension(R.dimen.object_title_size);
        topTextSwitcher = findViewById(R.id.textSwitcher);
        updateTitleTextSize(titleTextSize);
        topTextSwitcher.setText(mObjectNames.get(mPosition));

		// Do not enable speaker on the top.
		if (!soundEnabled) {
			topTextSwitcher.setEnabled(false);
			topTextSwitcher.setClickable(true);
		} else {
			topTextSwitcher.setEnabled(true);
			topTextSwitcher.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					playSound(true);
				}
			});
		}

        bottomTextSwitcher = findViewById(R.id.textSwitcherBottom);
        bottomTextSwitcher.removeAllViews();
        bottomTextSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView myText = new TextView(ImagesActivity.this);
                myText.setGravity(Gravity.CENTER);
                myText.setTextColor(Color.BLACK);
                myText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.object_title_size_bottom));
                myText.setPadding(getResources().getDimensionPixelSize(R.dimen.button_mute_size), 0, getResources().getDimensionPixelSize(R.dimen.button_mute_size), 0);

                return myText;
            }
        });

        if (secondLanguageEnabled) {
            mSecondLanguages.selectedItem = mSecondLanguages.checkLanguagePosition(secondLanguageCode, mCountry);
            setSecondLanguage(mSecondLanguages.langList.get(mSecondLanguages.selectedItem).langListLocale);
        }

		// Slideshow button.
		findViewById(R.id.slideshow).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (lock) {
					toastTop(R.string.locked_info, (byte) 3);
					((ToggleButton) findViewById(R.id.slideshow)).setChecked(slideshowRunning);
				} else {
					slideshowRunning = !slideshowRunning;
					((ToggleButton) findViewById(R.id.slideshow)).setChecked(slideshowRunning);
                    toastTop(slideshowRunning ? R.string.slideshow_start : R.string.slideshow_stop, (byte) 3);
					Utilities.vibrate(mContext);
					if (!slideshowRunning) {
                        slideshowTimer.stop();
                        MyRatingDialog.showRatingDialogIfNeeded(ImagesActivity.this, false);
                    } else {
                        slideshowTimer.start();
                        progressDonut.setMax(50);
                    }
                    slideshowProgress = 0;
                    progressDonut.setProgress(slideshowProgress);
				}
			}
		});

		// Lock button.
		findViewById(R.id.lock).setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				lock = !lock;
				((ToggleButton) findViewById(R.id.lock)).setChecked(lock);
				toastTop(lock ? R.string.lock : R.string.unlock, (byte) 3);
				Utilities.vibrate(mContext);

				if (!lock) {
					disableImmersiveMode();
				} else {
					enableImmersiveMode();
				}

				return true;
			}
		});

        // Open second language bar button.
        findViewById(R.id.secondBarButtonOpen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lock) {
                    toastTop(R.string.locked_info, (byte) 3);
                } else {
                    showLanguageDialog();
                }
            }
        });

        // Close second language bar button.
        findViewById(R.id.secondBarButtonClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lock) {
                    toastTop(R.string.locked_info, (byte) 3);
                } else {
                    secondLanguageEnabled = !secondLanguageEnabled;

                    findViewById(R.id.textSwitcherBottomBar).setVisibility(View.GONE);
                    findViewById(R.id.secondBarButtonOpen).setVisibility(View.VISIBLE);
                    findViewById(R.id.secondBarButtonClose).setVisibility(View.GONE);
                    updateTitleTextSize(getResources().getDimension(R.dimen.object_title_size));
                }
            }
        });

        findViewById(R.id.lock).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ToggleButton) findViewById(R.id.lock)).setChecked(lock);
				toastTop(lock ? R.string.locked_long_info : R.string.unlocked_long_info, (byte) 3);
			}
		});

		// Shuffle button.
		ToggleButton shuffleButton = findViewById(R.id.shuffle);
		shuffleButton.setChecked(shuffleEnabled);
		shuffleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shuffleEnabled = !shuffleEnabled;

				// Save shuffle settings.
				SharedPreferences sp = getSharedPreferences(MainActivity.PREFERENCES_NAME, Context.MODE_PRIVATE);
				SharedPreferences.Editor ed = sp.edit();
				ed.putBoolean("shuffle", shuffleEnabled);
				ed.apply();

				((ToggleButton) findViewById(R.id.shuffle)).setChecked(shuffleEnabled);
				Utilities.vibrate(mContext);
				toastTop(shuffleEnabled ? R.string.shuffle_info : R.string.sort_info, (byte) 3);

				if (!shuffleEnabled) {
					shuffleList.clear();
				} else {
					makeShuffle();
				}
			}
		});

		// Add to Like button.
		findViewById(R.id.like).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppCompatButton likeButton = findViewById(R.id.like);
				if (likeButton.isSelected()) {
					likeButton.setSelected(false);

					while (likedList.indexOf(mPosition) != -1) {
                        likedList.remove(likedList.indexOf(mPosition));
                    }
				} else {
					likeButton.setSelected(true);

					likedList.add(mPosition);
				}

				saveLikeListInSharedPreferences();

				Utilities.vibrate(mContext);

                if (likeButton.isSelected()) {
                    MyRatingDialog.showRatingDialogIfNeeded(ImagesActivity.this, false);
                }
			}
		});

        // Volume control button
		findViewById(R.id.mute).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (lock) {
                    setMuteButton();
					toastTop(R.string.locked_info, (byte) 3);
				} else {
					mVolumeControl.controlSysVolume(0, false, true);
				}
			}
		});

        setMuteButton();

        AppCompatButton muteButton = findViewById(R.id.mute);
		if (soundEnabled) {
            muteButton.setVisibility(View.VISIBLE);
		} else {
            muteButton.setVisibility(View.GONE);
		}

		((ToggleButton) findViewById(R.id.slideshow)).setChecked(slideshowRunning);
		((ToggleButton) findViewById(R.id.shuffle)).setChecked(shuffleEnabled);
		((ToggleButton) findViewById(R.id.lock)).setChecked(lock);

		createAds(false);

        updateLikeButton();

        progressDonut = findViewById(R.id.donut_progress);
        progressDonut.setMax(50);
        progressDonut.setProgress(slideshowProgress);

        View ageCategoryView = findViewById(R.id.ageCategoryView);
        Drawable contentRatingImage = ResourcesCompat.getDrawable(getResources(), com.ixterio.fruitsandvegetables.util.Utilities.getAppContentRatingIndicator(AgeVerificationDialogListener.readUserAge(mContext)), null);
        ageCategoryView.setBackground(contentRatingImage);
	}

    private boolean isPlayable(int index) {
        if ((getPhotoId(index) == 0) || (getSoundId(index) == 0) || (enabledFlags.get(index) == 0) || mObjectNames.get(index).contentEquals("--")) {
            return false;
        } else {
            return true;
        }
    }

    private void loadGalleryImages() {
        TypedArray imgObjects = getResources().obtainTypedArray(R.array.objects_files);
        for (int i = 0; i < imgObjects.length(); i++) {
            if ((enabledFlags.get(i) != 0) && (i < mObjectNames.size()) && !mObjectNames.get(i).contentEquals("--")) {
                int objectId = getResources().getIdentifier(imgObjects.getString(i), "drawable", getPackageName());
                gallery.add(objectId);
            }
        }
        imgObjects.recycle();
    }

	private void releaseAudioPlayer() {
		if (audioPlayer != null) {
			audioPlayer.release();
			audioPlayer = null;
		}
	}

    private void updateTitleTextSize(final float titleTextSize) {
        if (topTextSwitcher != null) {
            TextView currentView = (TextView) topTextSwitcher.getCurrentView();

            String currentText = null;
            if (currentView != null) {
                currentText = currentView.getText().toString();
            }

            topTextSwitcher.removeAllViews();

            topTextSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
                @Override
                public View makeView() {
                    TextView myText = new TextView(ImagesActivity.this);
                    myText.setGravity(Gravity.CENTER);
                    myText.setTextColor(Color.BLACK);
                    myText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
                    myText.setPadding(getResources().getDimensionPixelSize(R.dimen.button_mute_size), 0, getResources().getDimensionPixelSize(R.dimen.button_mute_size), 0);

                    return myText;
                }
			});
            topTextSwitcher.setText(currentText);

            RelativeLayout textBar = findViewById(R.id.textSwitcherTopBar);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textBar.getLayoutParams();
            textBar.setLayoutParams(params);
        }
    }

    private void updateLikeButton() {
        AppCompatButton likeButton = findViewById(R.id.like);

        likeButton.setSelected(likedList.contains(mPosition));
    }

	private void disableImmersiveMode() {
		// Get the window decor view
		View decorView = getWindow().getDecorView();

		if (decorView != null) {
			decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
		}
	}

	private void stopSound() {
		if (audioPlayer != null) {
			audioPlayer.stop();
		}
	}

    public int getPhotoId(int index) {
        return getResources().getIdentifier(mFileNames.get(index), "drawable", getPackageName());
    }

    public String[] getSecondNames(Locale locale) {
        final Resources standardResources = getApplicationContext().getResources();
        final AssetManager assets = standardResources.getAssets();
        final DisplayMetrics metrics = standardResources.getDisplayMetrics();
        final Configuration config = new Configuration(standardResources.getConfiguration());
        config.locale = locale;
        Resources defaultResources = new Resources(assets, metrics, config);

        String[] names = defaultResources.getStringArray(R.array.objects);

        defaultResources = new Resources(assets, metrics, standardResources.getConfiguration());

        return names;
    }

    public int getSoundId(int index) {
        return getResources().getIdentifier(mFileNames.get(index), "raw", getPackageName());
    }

    public void hideGallery() {
        if (gallery != null) {
            gallery.hideGallery();
        }
    }

	public void loadLikeListFromSharedPreferences() {
		SharedPreferences sp = this.getSharedPreferences(MainActivity.PREFERENCES_NAME, Context.MODE_PRIVATE);

		likedList.clear();

		final int count = sp.getInt("Like_size", 0);
		for (int i = 0; i < count; i++) {
            likedList.add(sp.getInt("Like_" + i, 0));
        }
	}

	public void makeShuffle() {
		shuffleList.clear();
		for (int i = 0; i < enabledFlags.size(); i++) {
            if (isPlayable(i)) {
                shuffleList.add(i);
            }
        }

		Collections.shuffle(shuffleList);
	}

    @Override
	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);

		if (gallery != null) {
			gallery.destroy();
		}
		imageSwitcher.releaseImages();

		setContentView(R.layout.activity_images);
		setupViews();

		setActualImage('\0');
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/** Remove title bar */
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		/** Remove notification bar */
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_images);

		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		this.vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        secondLanguageEnabled = getIntent().getBooleanExtra("is_second_language", false);
        secondLanguageCode = getIntent().getStringExtra("second_language");

		// Retrieve shuffle settings.
		SharedPreferences sp = getSharedPreferences(MainActivity.PREFERENCES_NAME, Context.MODE_PRIVATE);
		shuffleEnabled = sp.getBoolean("shuffle", false);

		int langPosition = languages.checkLanguagePosition(mLang, mCountry);
		if (langPosition != -1) {
			soundEnabled = languages.langList.get(langPosition).langSound;
		}

        Resources res = getResources();

		// Retrieve images type.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			imageType = extras.getByte("type");
		} else {
			finish();
		}

		if (savedInstanceState != null) {
            mPosition = savedInstanceState.getInt("mPosition");
            slideshowRunning = savedInstanceState.getBoolean("slideshow_run");
            secondLanguageEnabled = savedInstanceState.getBoolean("is_second_language");
            secondLanguageCode = savedInstanceState.getString("second_language");
		}

        mObjectNames = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.objects)));

        // List with the files' names of all the photos.
		mFileNames = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.objects_files)));

		// Retrieving flags from each album.
		TypedArray imgEnabledObjects = null;

        loadLikeListFromSharedPreferences();

        // Specify type of elements to display.
        switch (imageType) {
            case 1:
                imgEnabledObjects = res.obtainTypedArray(R.array.fruits);
                break;
            case 2:
                imgEnabledObjects = res.obtainTypedArray(R.array.vegetables);
                break;
            case 99:
                imgEnabledObjects = null;

                enabledFlags.clear();
                // Mark liked items with 1, all others with 0.
                for (int i = 0; i < mObjectNames.size(); i++) {
                    enabledFlags.add(likedList.contains(i)?1:0);
                }
                break;
            default:
                imgEnabledObjects = res.obtainTypedArray(R.array.all);
                break;
        }

		if ((imgEnabledObjects != null) && (imageType < 99)) {
            enabledFlags.clear();
            for (int i = 0; i < imgEnabledObjects.length(); i++) {
                // 0 is false, else true.
                enabledFlags.add(imgEnabledObjects.getInt(i, 0));
            }
            imgEnabledObjects.recycle();
        }

		while (enabledFlags.get(mPosition) == 0) {
            // make sure photo ID is correct.
            do {
                mPosition = ((mPosition + 1) % mObjectNames.size());
            }
            while ((getPhotoId(mPosition) == 0) || (getSoundId(mPosition) == 0));
        }

		if (shuffleEnabled) {
			makeShuffle();
			mPosition = shuffleObject(true, mPosition);
		}

        audioPlayer = new AudioPlayer(this);

        slideshowTimer = new MyTimer(this, 5000, 100)
        {
            @Override
            public void onTick(int millisUntilFinished)
            {
                progressDonut.setProgress(++slideshowProgress);
            }

            @Override
            public void onFinish()
            {
                progressDonut.setProgress(50);
                onSwitchNext(null);
            }
        };

		// ShakeListener initialization
		this.sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		this.shakeListener = new ShakeEventListener();
		this.shakeListener
				.setOnShakeListener(new ShakeEventListener.OnShakeListener() {
					public void onShake() {
						playSound(false);
						toastTop("Shake!", (byte) 3);
					}
				});

        setupViews();

        playSound(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		imageSwitcher.releaseListener();

		if (gallery != null) {
			gallery.destroy();
		}

		releaseAudioPlayer();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		HorizontalListView galleryList = findViewById(R.id.gallery_list);

		if (!lock) {
			switch (keyCode) {
				case KeyEvent.KEYCODE_CALL:
				case KeyEvent.KEYCODE_HOME:
					stopSound();
					break;
				case KeyEvent.KEYCODE_ENDCALL:
				case KeyEvent.KEYCODE_CAMERA:
					stopSound();
					break;
				case KeyEvent.KEYCODE_BACK:
					if (galleryList.isShown()) {
						gallery.hideGallery();
					} else {
						stopSound();

                        // Prepare data intent.
                        Bundle data = new Bundle();
                        data.putBoolean("is_second_language", secondLanguageEnabled);
                        data.putString("second_language", secondLanguageCode);
                        Intent intent = new Intent();
                        intent.putExtras(data);
                        // Activity finished ok, return the data.
                        setResult(RESULT_OK, intent);

                        if (slideshowTimer != null) {
                            slideshowTimer.stop();
                        }

                        gallery.destroy();
                        finish();
					}
					return true;
				default:
					break;
			}
			return super.onKeyDown(keyCode, event);
		} else if (keyCode == KeyEvent.KEYCODE_HOME
					|| keyCode == KeyEvent.KEYCODE_ENDCALL
					|| keyCode == KeyEvent.KEYCODE_BACK
					|| keyCode == KeyEvent.KEYCODE_CALL
					|| keyCode == KeyEvent.KEYCODE_CAMERA
					|| keyCode == KeyEvent.KEYCODE_APP_SWITCH) {
			if (galleryList.isShown()) {
				gallery.hideGallery();
			} else {
				toastTop(R.string.locked_info, (byte) 3);
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

        if (slideshowTimer != null) {
            slideshowTimer.stop();
        }

		stopSound();

        try {
            if (shakeListener != null) {
                sensorManager.unregisterListener(shakeListener);
            }
        } catch (Exception ex) {
            CatchException.logException(ex);
        }
	}

	@Override
	protected void onResume() {
		super.onResume();

		sensorManager.registerListener(shakeListener,
				sensorManager
						.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_UI);

		((ToggleButton) findViewById(R.id.lock)).setChecked(lock);
		((ToggleButton) findViewById(R.id.slideshow)).setChecked(slideshowRunning);

        if (slideshowRunning) {
            if (slideshowTimer != null) {
                slideshowTimer.start();
            }

            if (progressDonut != null) {
                slideshowProgress = 0;
                progressDonut.setProgress(slideshowProgress);
            }
        }

        // Make immersive mode.
        if (lock) {
            enableImmersiveMode();
        }
	}

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        outState.putInt("mPosition", mPosition);
        outState.putBoolean("slideshow_run", slideshowRunning);
        outState.putBoolean("is_second_language", secondLanguageEnabled);
        outState.putString("second_language", secondLanguageCode);
    }

	@Override
	protected void onStart() {
		super.onStart();

		setActualImage('\0');

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	@Override
	protected void onStop() {
		super.onStop();

		imageSwitcher.releaseImages();
	}

	/**
	 * Switch back.
	 *
	 * @param v
	 *            View.
	 */
	public void onSwitchBack(View v) {
        int oldPosition = mPosition;

        slideshowProgress = 0;
        progressDonut.setProgress(slideshowProgress);

        if (slideshowTimer != null) {
            if (slideshowRunning) {
                slideshowTimer.resetCounter();
            }
        }

        gallery.hideGallery();

		if (!shuffleEnabled) {
            do {
                // cycle if necessary.
                if (mPosition == 0)
                {
                    mPosition = mObjectNames.size() - 1;
                }
                else
                {
                    mPosition = (mPosition - 1) % mObjectNames.size();
                }

                // make sure photo ID is correct
            }
            while (!isPlayable(mPosition));
		} else {
			mPosition = shuffleObject(false, oldPosition);
		}

		// Update text.
		topTextSwitcher.setText(mObjectNames.get(mPosition));

        if (secondLanguageEnabled) {
            bottomTextSwitcher.setText(secondNames[mPosition]);
        }

        setActualImage('\u0002');

		updateLikeButton();

        playSound(false);
	}

	/**
	 * Switch next.
	 *
	 * @param v
	 *            View.
	 */
	public void onSwitchNext(View v) {
        int oldPosition = mPosition;

        slideshowProgress = 0;
        progressDonut.setProgress(slideshowProgress);

        if (slideshowTimer != null) {
            if (slideshowRunning) {
                slideshowTimer.resetCounter();
            }
        }

        gallery.hideGallery();

		if (!shuffleEnabled) {
            do {
                mPosition = ((mPosition + 1) % mObjectNames.size());
                // make sure photo ID is correct.
            }
            while (!isPlayable(mPosition));
		} else {
			mPosition = shuffleObject(true, oldPosition);
		}

		// Update text.
        topTextSwitcher.setText(mObjectNames.get(mPosition));

        if (secondLanguageEnabled) {
            bottomTextSwitcher.setText(secondNames[mPosition]);
        }

        setActualImage('\u0001');

		updateLikeButton();

        playSound(false);
	}

	/**
	 * Run audio track associated with the selected image.
	 */
	public void playSound(boolean stopPlaying) {
		stopSound();

		if (soundEnabled) {
			if (audioPlayer != null) {
				audioPlayer.playByName(mFileNames.get(mPosition), null);
			}
		}
	}

	public boolean saveLikeListInSharedPreferences() {
		SharedPreferences sp = getSharedPreferences(MainActivity.PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor spe = sp.edit();

		spe.putInt("Like_size", likedList.size());

		for (int i = 0; i < likedList.size(); i++) {
			spe.remove("Like_" + i);
			spe.putInt("Like_" + i, likedList.get(i));
		}

		return spe.commit();
	}

    /**
     * Set actual image in imageSwitcher.
     */
    public void setActualImage(final char direction) {
        // set image and transitions
        RecyclingBitmapDrawable image = new RecyclingBitmapDrawable(
                getResources(), BitmapLoaderFromResource
                .decodeSampledBitmapFromResourceMemOpt(mContext, getResources(), getPhotoId(mPosition), metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888));

        imageSwitcher.setActualImage(image, direction);
    }

	/**
	 * Set selected image in the Top/Bottom TextView and run associated sound.
	 *
	 * @param position
	 *            Position of the selected item.
	 */
	public void setImageFromGalleryClick(int position) {
        int j = 0;
        // Find the item at the given position among the enabled ones.
        for (int i = 0; i < enabledFlags.size(); i++) {
            if (enabledFlags.get(i) != 0) {
                if (j == position) {
                    mPosition = i;
                    gallery.setSelected(mPosition);

                    // Update text switcher.
                    topTextSwitcher.setText(mObjectNames.get(mPosition));

                    if (secondLanguageEnabled) {
                        bottomTextSwitcher.setText(secondNames[mPosition]);
                    }

                    setActualImage('\0');

                    updateLikeButton();

                    playSound(false);

                    break;
                }
                j++;
            }
        }

        if (slideshowRunning) {
            if (slideshowTimer != null) {
                slideshowTimer.resetCounter();
            }

            if (progressDonut != null) {
                slideshowProgress = 0;
                progressDonut.setProgress(slideshowProgress);
            }
        }
	}

    public void setSecondLanguage(Locale locale) {
        RelativeLayout bottomBar = findViewById(R.id.textSwitcherBottomBar);
        bottomBar.setVisibility(View.VISIBLE);

        secondNames = getSecondNames(locale);

        secondLanguageCode = locale.getLanguage();
        mSecondLanguages.selectedItem = mSecondLanguages.checkLanguagePosition(secondLanguageCode, locale.getCountry());

        bottomTextSwitcher.setText(secondNames[mPosition]);

        ImageView flagView = findViewById(R.id.flagButton);
        flagView.setBackgroundResource(mSecondLanguages.getLanguagePictureResId(mSecondLanguages.langList.get(mSecondLanguages.selectedItem).langListLocale.getLanguage(), locale.getCountry()));

        float titleTextSize = getResources().getDimension(R.dimen.object_title_size_small);
        updateTitleTextSize(titleTextSize);

        secondLanguageEnabled = true;
        findViewById(R.id.secondBarButtonOpen).setVisibility(View.GONE);
        findViewById(R.id.secondBarButtonClose).setVisibility(View.VISIBLE);
    }

    public void showGallery() {
        if (gallery != null) {
            gallery.showGallery(mPosition);
        }
    }

    public void showLanguageDialog() {
        AlertDialog.Builder builder = com.ixterio.fruitsandvegetables.util.Utilities.createThemedAlertDialog(ImagesActivity.this);

        builder.setTitle(getResources().getString(R.string.changeLangTitle));

        final Languages selection = new Languages();
        selection.selectedItem = mSecondLanguages.selectedItem;
        final LangListAdapter adapter = new LangListAdapter(this, R.layout.lang_list_item, selection);
        builder.setSingleChoiceItems(adapter, mSecondLanguages.selectedItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                selection.selectedItem = item;
                adapter.notifyDataSetChanged();
            }
        });
        builder.setPositiveButton(getResources().getString(R.string.buttonOK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                Locale selectedLocale = selection.langList.get(selection.selectedItem).langListLocale;

                setSecondLanguage(selectedLocale);

                dialog.dismiss();
            }
        });

        builder.setNegativeButton(getResources().getString(R.string.buttonCancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        mModelessDialog = builder.create();

		// Set what would happen when the dialog disappears.
        DialogInterface.OnDismissListener odl = new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                mModelessDialog = null;

                setMuteButton();

                restoreAdMobBanner();
            }
        };
		mModelessDialog.setOnDismissListener(odl);
		mModelessDialog.setOwnerActivity(ImagesActivity.this);
		hideAdMobBanner();
		mModelessDialog.show();
        Window window = mModelessDialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

	public int shuffleObject(boolean forward, int oldPosition) {
		ListIterator<Integer> li = shuffleList.listIterator();
		int nextPosition = 0;

		while (li.hasNext()) {
			if (li.next() == oldPosition) {
				if (forward) {
					if (li.hasNext()) {
                        nextPosition = li.next();
                    } else {
                        nextPosition = shuffleList.get(0);
                    }
				} else {
                    li.previous();
					if (li.hasPrevious()) {
                        nextPosition = li.previous();
                    } else {
                        nextPosition = shuffleList.get(shuffleList.size() - 1);
                    }
				}
                break;
			}
		}

		return nextPosition;
	}
}

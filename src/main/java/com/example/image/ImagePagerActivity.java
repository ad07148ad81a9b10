/*
 * Activity with no code of its own; it gets collector registration and act from BaseActivity.
 */
package com.example.image;

import com.example.base.BaseActivity;

public class ImagePagerActivity extends BaseActivity {
}

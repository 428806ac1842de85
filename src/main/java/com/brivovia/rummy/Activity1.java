package com.brivovia.rummy;

import android.app.Activity;

public class Activity1 extends Activity {
}

package com.zhy.autolayout;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Stand-in for the AutoLayout library's activity, which no registry serves. The library scales
 * layouts drawn for one design size to the screen; this app's layouts are sized in dp and pixels
 * of their own, so the stand-in is a plain AppCompatActivity.
 */
public class AutoLayoutActivity extends AppCompatActivity {
}

/*
 * Shows the club honor screen by inflating activity_club_honor, with no data loading or listeners
 * of its own.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import cn.melnotec.app.traindd2.R;

public class ClubHonorActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_honor);
    }
}

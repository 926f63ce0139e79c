/*
 * setData picks one entry from the passed list and fills the views. An AudioPlayer is created only
 * for entries that have a voice. The voice button toggles it, and the button text follows the play
 * or stop state. onPause stops playback so audio does not keep running after the page is left.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Knowledge_desk_entity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.audio.AudioPlayer;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.StringUtils;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 知识讲堂详情：列表页把已读到的整张列表（"shuju"）和所点的位置（"po"）直接放进 Intent 的 extras，
 * 这里显示那一条：标题、作者、时间、浏览数、点赞数、图片、语音和正文。
 */
@SuppressWarnings("unchecked")
public class homepage_Knowledge_desk_detail extends BaseBackActivity {

	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_knowledge_title)
	private TextView tv_knowledge_title;
	@ViewInject(R.id.tv_knowledge_author)
	private TextView tv_knowledge_author;
	@ViewInject(R.id.tv_knowledge_num)
	private TextView tv_knowledge_num;
	@ViewInject(R.id.iv_knowledge_icon)
	private ImageView iv_knowledge_icon;
	@ViewInject(R.id.btn_knowledge_voice)
	private Button btn_knowledge_voice;
	@ViewInject(R.id.tv_knowledge_content)
	private TextView tv_knowledge_content;

	/**
	 * Stays null when the extras are missing or po is out of range. The views then keep their
	 * layout defaults.
	 */
	private Knowledge_desk_entity knowledge;
	private AudioPlayer audioPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_homepage_knowledge_desk_detail);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		tv_title.setText("知识讲堂");
		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.containsKey("shuju")) {
			List<Knowledge_desk_entity> list = (List<Knowledge_desk_entity>) extras.getSerializable("shuju");
			// getInt returns 0 when "po" is absent, so a list without a position shows its first
			// entry. A po of 3 on a three-item list fails the range check and nothing is filled
			// in.
			int po = extras.getInt("po");
			if (list != null && po >= 0 && po < list.size()) {
				knowledge = list.get(po);
			}
		}
		if (knowledge == null) {
			return;
		}
		tv_knowledge_title.setText(knowledge.getTitle());
		tv_knowledge_author.setText(StringUtils.toString(knowledge.getAuthor()) + "  " + StringUtils.toString(knowledge.getCreatetime()));
		tv_knowledge_num.setText("浏览 " + StringUtils.toString(knowledge.getBrowsenum()) + "    赞 " + StringUtils.toString(knowledge.getZannum()));
		tv_knowledge_content.setText(knowledge.getContent());
		// The image and the voice button are made visible only when their fields are non-empty.
		if (StringUtils.isNotEmpty(knowledge.getIcon())) {
			iv_knowledge_icon.setVisibility(View.VISIBLE);
			imageLoader.displayImage(StringUtils.getImgUrl(knowledge.getIcon()), iv_knowledge_icon);
		}
		if (StringUtils.isNotEmpty(knowledge.getVoice())) {
			btn_knowledge_voice.setVisibility(View.VISIBLE);
			audioPlayer = new AudioPlayer();
		}
	}

	@Override
	protected void addListeners() {
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_knowledge_voice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// audioPlayer is null when the entry had no voice, so the click then does nothing.
				if (audioPlayer == null) {
					return;
				}
				if (audioPlayer.isPlaying()) {
					audioPlayer.stop();
					btn_knowledge_voice.setText("播放语音");
				} else {
					audioPlayer.play(StringUtils.getImgUrl(knowledge.getVoice()));
					btn_knowledge_voice.setText("停止播放");
				}
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The button text is reset here as well, so it matches the stopped state when the page
		// comes back.
		if (audioPlayer != null && audioPlayer.isPlaying()) {
			audioPlayer.stop();
			btn_knowledge_voice.setText("播放语音");
		}
	}
}

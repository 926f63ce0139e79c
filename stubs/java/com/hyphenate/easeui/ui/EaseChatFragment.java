/*
 * Stand-in for EaseUI (the Hyphenate/Easemob chat UI kit)'s com.hyphenate.easeui.ui.EaseChatFragment (plain stand-in; there is no chat server).
 * A support Fragment showing the in-memory conversation named by its arguments ("chatType", "userId") with a text
 * box: a message typed and sent is added to the conversation and marked failed, as nothing can be delivered.
 */
package com.hyphenate.easeui.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.utils.EaseCommonUtils;

import java.util.ArrayList;
import java.util.List;

public class EaseChatFragment extends Fragment {

    protected int chatType;
    protected String toChatUsername;
    protected EMConversation conversation;
    protected ListView messageList;
    protected EditText inputText;

    private ArrayAdapter<String> adapter;

    /**
     * The views are built in code here, with a plain list and text box, unlike EaseUI, which
     * inflates its own chat layout with a message list and input menu.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        chatType = args != null ? args.getInt(EaseConstant.EXTRA_CHAT_TYPE, EaseConstant.CHATTYPE_SINGLE) : EaseConstant.CHATTYPE_SINGLE;
        toChatUsername = args != null ? args.getString(EaseConstant.EXTRA_USER_ID) : null;

        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);

        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        messageList = new ListView(getActivity());
        messageList.setAdapter(adapter);
        TextView empty = new TextView(getActivity());
        empty.setText("暂无消息");
        empty.setGravity(Gravity.CENTER);
        root.addView(empty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(messageList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        messageList.setEmptyView(empty);

        LinearLayout inputBar = new LinearLayout(getActivity());
        inputBar.setOrientation(LinearLayout.HORIZONTAL);
        inputText = new EditText(getActivity());
        inputBar.addView(inputText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(getActivity());
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendTextMessage(inputText.getText().toString());
            }
        });
        inputBar.addView(send, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(inputBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (toChatUsername != null) {
            conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername,
                    EaseCommonUtils.getConversationType(chatType), true);
            conversation.markAllMessagesAsRead();
        }
        refreshList();
    }

    /**
     * No message is ever handed to EMChatManager, which has no send method in this stub, and the
     * sender is left null; in EaseUI the fragment builds the message with the SDK's factory and
     * passes it to the chat manager for delivery.
     */
    protected void sendTextMessage(String content) {
        if (conversation == null || content == null || content.trim().length() == 0) {
            return;
        }
        EMMessage message = new EMMessage(null, toChatUsername, content, false);
        message.setStatus(EMMessage.Status.FAIL);
        conversation.appendMessage(message);
        inputText.setText("");
        refreshList();
    }

    private void refreshList() {
        if (adapter == null) {
            return;
        }
        List<String> lines = new ArrayList<String>();
        if (conversation != null) {
            for (EMMessage m : conversation.getAllMessages()) {
                lines.add(m.status() == EMMessage.Status.FAIL ? m.getText() + "  (发送失败)" : m.getText());
            }
        }
        adapter.clear();
        adapter.addAll(lines);
        adapter.notifyDataSetChanged();
    }
}

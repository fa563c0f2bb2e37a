/*
 * Reads the chat URI from the launching intent and shows its "title" query parameter as the screen
 * title. It then adds a ConversationFragmentEx bound to that URI into R.id.conversation_content.
 */
package com.obsatro.pinnengenterprise.view.groupmanagement;

import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.view.BaseActivity;

/** A chat that RongIM.startConversation opens by its address: ConversationFragmentEx under the chat's title. */
public class ConversationActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_conversation;
    }

    @Override
    protected void initView() {
        // Needs a URI on the intent: getData() is dereferenced without a check.
        tv_title.setText(getIntent().getData().getQueryParameter("title"));
        ConversationFragmentEx fragment = new ConversationFragmentEx();
        fragment.setUri(getIntent().getData());
        getSupportFragmentManager().beginTransaction().add(R.id.conversation_content, fragment).commit();
    }
}

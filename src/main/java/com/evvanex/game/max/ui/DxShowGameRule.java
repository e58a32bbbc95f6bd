/*
 * The "index" extra is checked against the size of DxModel's game list, and the game at that index
 * is taken only when it lies in range. The title text and the choice between the rule image and
 * the empty text both follow from that one lookup.
 */
package com.evvanex.game.max.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evvanex.game.max.R;
import com.hyphenate.easeui.DxHelper.DxModel;
import com.hyphenate.easeui.widget.EaseTitleBar;

/**
 * 游戏说明：显示第 extra "index" 个游戏（DxModel 游戏列表）的名称和规则图片；没有该游戏或规则图片时显示提示文字。
 */
public class DxShowGameRule extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dx_show_game_rule);
        EaseTitleBar titleBar = (EaseTitleBar) findViewById(R.id.game_rule_title_bar);
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageView ruleImage = (ImageView) findViewById(R.id.iv_game_rule);
        TextView emptyText = (TextView) findViewById(R.id.tv_game_rule_empty);
        // A missing extra means 0, the first game; a negative or too-large index gives null, the
        // title "游戏说明" and the empty text.
        int index = getIntent().getIntExtra("index", 0);
        DxModel.GameRoomInfo game = index >= 0 && index < DxModel.getInstance().getGameListSize()
                ? DxModel.getInstance().getGameId(index) : null;
        // Example: a gameName of "X" gives the title "X说明"; an empty name falls back to "游戏说明".
        titleBar.setTitle(game != null && !TextUtils.isEmpty(game.gameName) ? game.gameName + "说明" : "游戏说明");
        if (game == null || TextUtils.isEmpty(game.ruleimg)) {
            ruleImage.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
            ruleImage.setVisibility(View.VISIBLE);
            // Glide is called only with a non-empty url; the image view is made visible before the
            // load starts.
            Glide.with(this).load(game.ruleimg).into(ruleImage);
        }
    }
}

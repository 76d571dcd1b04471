/*
 * Dialog that edits an existing SearchEngine or creates a new one from a title and a URL template.
 * onCreate fills the inputs when an engine was passed in. The confirm button checks for a
 * non-empty title, a URL that UrlUtils.isUrl accepts, and a "%s" in the URL. It stops with a toast
 * at the first check that fails. When all checks pass, it either updates the given engine and
 * calls onEdit, or builds a new engine and calls onAdd, then dismisses.
 */
package org.yy.cast.search;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import org.yy.cast.R;
import org.yy.cast.search.api.bean.SearchEngine;

import unnamed.ToastUtil;
import unnamed.UrlUtils;

/**
 * 搜索引擎编辑
 */
public class SearchEngineDialog extends Dialog {

    public EditText titleInput;
    public EditText urlInput;

    /**
     * 本对象实例用于编辑
     */
    public SearchEngine engine;
    /**
     * May be null; both callbacks are then skipped, but a valid confirm still dismisses the
     * dialog.
     */
    public EngineListener listener;

    public SearchEngineDialog(@NonNull Context context, SearchEngine engine, EngineListener listener) {
        super(context);
        this.engine = engine;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_search_engine_edit);

        titleInput = findViewById(R.id.title_input);
        urlInput = findViewById(R.id.url_input);
        // A null engine means add mode, and both inputs start empty.
        if (engine != null) {
            titleInput.setText(engine.getTitle());
            urlInput.setText(engine.getUrl());
        }

        // 取消
        findViewById(R.id.button_cancel).setOnClickListener(v -> dismiss());

        // 确认
        findViewById(R.id.button_confirm).setOnClickListener(v -> {
            String title = titleInput.getText().toString();
            if (TextUtils.isEmpty(title)) {
                ToastUtil.show(R.string.search_engine_empty);
                return;
            }

            String url = urlInput.getText().toString();
            if (!UrlUtils.isUrl(url)) {
                ToastUtil.show(R.string.banner_url_commit_null);
                return;
            }

            // Rejects a URL without the %s placeholder even when it is otherwise a valid URL.
            if (!url.contains("%s")) {
                ToastUtil.show(R.string.search_engine_replace);
                return;
            }

            // 编辑模式和添加模式
            if (engine != null) {
                // The caller's own object is changed in place, so it already holds the new values
                // when onEdit runs.
                engine.setTitle(title);
                engine.setUrl(url);
                if (listener != null) {
                    listener.onEdit(engine);
                }
            } else {
                // The third argument is the current time in milliseconds, converted to decimal
                // text.
                SearchEngine engine = new SearchEngine(title, url, System.currentTimeMillis() + "");
                if (listener != null) {
                    listener.onAdd(engine);
                }
            }

            // Reached only after every check passes; a failed check returns early and keeps the
            // dialog open for correction.
            dismiss();
        });
    }

    public interface EngineListener {

        void onAdd(SearchEngine engine);

        void onEdit(SearchEngine engine);
    }
}

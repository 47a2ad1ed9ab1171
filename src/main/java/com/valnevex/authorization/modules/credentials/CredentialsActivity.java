/*
 * Screen that lists stored usernames and deletes one after the user confirms in a two-button
 * alert. onCreate reads the language and button colour from the intent extras, using "en" when no
 * language is given, then creates the presenter, localization service, alert manager and resources
 * before setupUI, which depends on all of them.
 */
package com.valnevex.authorization.modules.credentials;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valnevex.authorization.constants.Resources;
import com.valnevex.authorization.service.alertmanager.AlertManager;
import com.valnevex.authorization.service.localization.LocalizationService;

public class CredentialsActivity extends AppCompatActivity {

    public CredentialsPresenter mPresenter;
    public AlertManager mAlertManager;
    public LocalizationService mLocalizationService;
    public Resources mResources;
    public CredentialsRecyclerViewAdapter mAdapter;

    private void setupUI() {
        setContentView(mResources.layout.activityCredentials());
        setTitle(mLocalizationService.localized(mResources.string.credentialsTitle()));
        RecyclerView recyclerView = findViewById(mResources.id.recyclerViewCredentials());
        // vertical orientation, not reversed
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The adapter reports the username whose delete button was tapped; only a confirmed alert
        // removes it, first from storage through the presenter and then from the list shown on
        // screen.
        mAdapter = new CredentialsRecyclerViewAdapter(this, mPresenter.usernames(), (item) -> {
            mAlertManager.showBinaryAlert(
                    mLocalizationService.localized(mResources.string.askToDelete()),
                    mLocalizationService.localized(mResources.string.delete()),
                    mLocalizationService.localized(mResources.string.cancel()),
                    (result) -> {
                        if (result) {
                            mPresenter.delete(item);
                            mAdapter.removeItem(item);
                        }
                    }
            );
        });
        recyclerView.setAdapter(mAdapter);
        // The dividers follow the layout manager's vertical orientation.
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), linearLayoutManager.getOrientation()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String language = getIntent().getStringExtra("language");
        String buttonsColorHex = getIntent().getStringExtra("buttonsColor");
        if (language == null) {
            language = "en";
        }

        mPresenter = new CredentialsPresenter.Builder(this).build();
        mLocalizationService = new LocalizationService(this, language);
        mAlertManager = new AlertManager(this, buttonsColorHex);
        mResources = new Resources(this);

        // Must run last, since it reads mResources, mPresenter, mLocalizationService and
        // mAlertManager.
        setupUI();

    }
}

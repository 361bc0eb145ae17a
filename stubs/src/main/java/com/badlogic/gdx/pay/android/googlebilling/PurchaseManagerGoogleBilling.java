// Stand-in for gdx-pay's Google Play billing manager: no store is reached and it answers unpaid.
// Store information is unavailable, a purchase is reported as cancelled and a restore finds
// nothing. Only a test's own call to setOwned makes it report that product as bought.
package com.badlogic.gdx.pay.android.googlebilling;

import android.app.Activity;

import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PurchaseManagerGoogleBilling implements PurchaseManager {
    private PurchaseObserver observer;
    private boolean installed;
    private final List<String> owned = new ArrayList<String>();

    public PurchaseManagerGoogleBilling(Activity activity) {
    }

    /**
     * For tests only: from now on the given product counts as bought.
     */
    public void setOwned(String productId) {
        owned.add(productId);
    }

    @Override
    public String storeName() {
        return PurchaseManagerConfig.STORE_NAME_ANDROID_GOOGLE;
    }

    @Override
    public void install(PurchaseObserver observer, PurchaseManagerConfig config, boolean autoFetchInformation) {
        this.observer = observer;
        installed = true;
        observer.handleInstall();
    }

    @Override
    public boolean installed() {
        return installed;
    }

    @Override
    public void dispose() {
        observer = null;
        installed = false;
    }

    @Override
    public Information getInformation(String identifier) {
        return Information.UNAVAILABLE;
    }

    @Override
    public void purchase(String identifier) {
        if (owned.contains(identifier)) {
            observer.handlePurchase(transaction(identifier));
        } else {
            observer.handlePurchaseCanceled();
        }
    }

    @Override
    public void purchaseRestore() {
        Transaction[] transactions = new Transaction[owned.size()];
        for (int i = 0; i < transactions.length; i++) {
            transactions[i] = transaction(owned.get(i));
        }
        observer.handleRestore(transactions);
    }

    private Transaction transaction(String identifier) {
        Transaction transaction = new Transaction();
        transaction.setIdentifier(identifier);
        transaction.setStoreName(storeName());
        transaction.setPurchaseTime(new Date());
        return transaction;
    }
}

/*
 * Shows the upgrade offer for a single store product and connects its Buy and Restore buttons to
 * the game's gdx-pay purchase manager. The constructor builds the layout and then installs the
 * manager with this screen's observer and a config that registers the product. Observer events
 * become a boolean result, which is posted with Gdx.app.postRunnable so that the purchase or
 * restore callback runs on the render thread. There, a success sets the pro flag in Preferences,
 * and every result adds a message dialog to the stage. The fields productId and
 * getGame().purchases are shared by all these paths.
 */
package app.puzzle;

import app.core.App;
import app.core.Assets;
import app.core.Preferences;
import app.ui.Dialogs;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.Offer;
import com.badlogic.gdx.pay.OfferType;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class PurchaseScreen extends BaseScreen {
    final private String tag = "iap";
    /**
     * The one identifier used everywhere: the Buy click, the registered offer, the price lookup
     * after install, and the matching of purchase and restore transactions. It must equal the
     * product id configured in the store, or every result comes back as a failure.
     */
    private String productId = "pro";
    private Table infoTable;

    public PurchaseScreen(final App game) {
        super(game);

        this.setBackground(Assets.skin.getColor("blue-dark"));

        Table table = new Table();
        table.setFillParent(true);
        stage.addActor(table);

        {   // header
            Table header = new Table();
            header.setBackground(Assets.skin.getDrawable("pixel-blue-middle"));
            // The header cell is fixed at 100 high and stretched across the full width; the
            // content table below takes the remaining space.
            table.add(header).expandX().fillX().top().height(100).row();

            Button back = new ImageButton(Assets.skin.get("navi-left", ImageButton.ImageButtonStyle.class));
            header.add(back).size(75, 80).expandX().left().pad(10);
            back.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    goBack();
                }
            });
        }

        Table content = new Table();
        table.add(content).expand().fill();

        infoTable = new Table();

        infoTable.pad(12);
        Label.LabelStyle labelStyle = Assets.skin.get("orange", Label.LabelStyle.class);
        Label titleLabel = new Label("Unlock All Now", labelStyle);
        Label label = new Label("1 No AD annoying anymore.\n2 Unlimited clue tips. No star limit anymore\n3 Support developing", Assets.skin.get("white", Label.LabelStyle.class));
        label.setWrap(true);
        infoTable.add(titleLabel).expandX().center().row();
        infoTable.add(label).pad(20).top().expandX().fillX().row();

        content.add(infoTable).expandX().fillX().row();

        TextButton.TextButtonStyle buttonStyle = Assets.skin.get("orange", TextButton.TextButtonStyle.class);
        Button btn = new TextButton("Buy", buttonStyle);
        btn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                purchaseProduct(productId);
            }
        });
        // The bottom padding of 12 separates the Buy button from the restore explanation that
        // follows.
        content.add(btn).size(250,80).pad(0, 12, 12, 12).row();

        labelStyle = Assets.skin.get("white", Label.LabelStyle.class);
        label = new Label("If you have already a super user but just changed your phone, try restore.", labelStyle);
        label.setWrap(true);

        buttonStyle = Assets.skin.get("orange", TextButton.TextButtonStyle.class);
        btn = new TextButton("Restore", buttonStyle);
        btn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                restorePurchases();
            }
        });
        content.add(label).top().expandX().fillX().pad(32).row();
        content.add(btn).size(250, 80).pad(0, 12, 30, 12);
        content.row();

        // This empty cell expands and absorbs the leftover height, so the rows above stay packed
        // at the top.
        content.add().expand().fill();

        // This must run in the constructor body: field initializers, including observer, have
        // already run by then, so install receives a non-null observer.
        initializePurchases();
    }


    private void purchaseProduct(String productId) {
        // A purchase is only attempted once the manager reports itself installed. Otherwise
        // purchaseCallback reports false, and the user sees the failure dialog instead of nothing
        // happening.
        if (getGame().purchases != null && getGame().purchases.installed()) {
            getGame().purchases.purchase(productId);
            Gdx.app.log(tag, "PurchaseSystem.purchase");
        } else {
            Gdx.app.log(tag, "requestPurchase failed:isnull?" + (getGame().purchases == null));
            if (purchaseCallback != null) {
                // The result is deferred with postRunnable, so it takes the same render-thread
                // path as the observer's results.
                Gdx.app.postRunnable(
                        new Runnable() {
                            @Override
                            public void run() {
                                purchaseCallback.onResult(false);
                            }
                        }
                );
            }
        }
    }

    private void restorePurchases() {
        // Unlike purchase, this checks only that the manager exists and not that it is installed.
        // Without a manager the click only logs and shows no dialog.
        if (getGame().purchases != null) {
            getGame().purchases.purchaseRestore();
        } else {
            Gdx.app.log(tag, "gdx-pay: requestPurchaseRestore(): purchaseManager == null");
        }
    }

    public void initializePurchases() {
        Gdx.app.log(tag, "initializeIAP");
        // With no manager nothing is installed. Buy then always reports failure, and Restore only
        // logs.
        if (getGame().purchases == null) {
            Gdx.app.log(tag, "purchaseManager == null");
            return;
        }
        PurchaseManagerConfig config = new PurchaseManagerConfig();

        // This store parameter is read only when the Google Play store is the one in use.
        config.addStoreParam(PurchaseManagerConfig.STORE_NAME_ANDROID_GOOGLE,
                "YOUR_GOOGLE_PLAY_LICENSE_KEY");
        // ENTITLEMENT marks a one-time, non-consumable purchase, which is what lets
        // purchaseRestore return it again on another device.
        config.addOffer(new Offer().setType(OfferType.ENTITLEMENT).setIdentifier(productId));

        // The third argument asks gdx-pay to fetch product information during install, so
        // handleInstall can read the localized name and price.
        getGame().purchases.install(observer, config, true);
        Gdx.app.log(tag, "gdx-pay: installed manager: " + getGame().purchases.storeName());
    }

    /**
     * This callback is reached for every purchase outcome. Only true persists the pro flag; any
     * result adds a message dialog on top of the stage.
     */
    PurchaseCallback purchaseCallback = new PurchaseCallback() {
        @Override
        public void onResult(boolean success) {
            String message;

            if (success) {
                Preferences.getInstance().setPro(true);

                message = "You have successfully completed the SUPER USER purchase. You are now a super user of this APP.";
            } else {
                message = "The purchase failed. Please try later.";
            }

            Table dialog = Dialogs.createMessageDialog(message);
            stage.addActor(dialog);
        }
    };

    /**
     * This mirrors purchaseCallback for restores. A successful restore sets the same pro flag as a
     * purchase.
     */
    RestoreCallback restoreCallback = new RestoreCallback() {
        @Override
        public void onResult(boolean success) {
            String message;
            if (success) {
                Preferences.getInstance().setPro(true);

                message = "You have successfully restored the SUPER USER purchase. You are now a super user of this APP.";
            } else {
                message = "The purchase restore failed. Please try later.";
            }

            Table dialog = Dialogs.createMessageDialog(message);
            stage.addActor(dialog);
        }
    };

    public interface PurchaseCallback {
        void onResult(boolean success);
    }

    public interface RestoreCallback {
        void onResult(boolean success);
    }


    /**
     * The observer turns store events into one boolean per attempt and hands it to the matching
     * callback through postRunnable.
     */
    PurchaseObserver observer = new PurchaseObserver() {
        @Override
        public void handleInstall() {
            Gdx.app.log(tag, "handleInstall");
            // Product information is only logged; the on-screen text stays fixed whatever the
            // store returns.
            Information info = getGame().purchases.getInformation(productId);
            // A null value or the UNAVAILABLE constant both mean the store has no data for
            // productId.
            if (info != null && !info.equals(Information.UNAVAILABLE)) {
                Gdx.app.log(tag, info.getLocalName() + " " + info.getLocalPricing());
            } else {
                Gdx.app.log(tag, productId + " UNAVAILABLE");
            }
        }

        @Override
        public void handleInstallError(Throwable e) {
            Gdx.app.log(tag, "handleInstallError");
            //Something went wrong initializing the store
        }

        @Override
        public void handleRestoreError(Throwable e) {
            // Any restore error is reported to the user as a failed restore.
            if (restoreCallback != null) {
                Gdx.app.postRunnable(
                        new Runnable() {
                            @Override
                            public void run() {
                                restoreCallback.onResult(false);
                            }
                        }
                );
            }
            Gdx.app.log(tag, "handleRestoreError");
        }

        @Override
        public void handleRestore(Transaction[] transactions) {
            Gdx.app.log("iap: ", "handleRestore");
            // the restore succeeds only if our product is among the restored transactions
            if (restoreCallback != null) {
                // An empty array means the store knows of no earlier purchases, so the restore
                // counts as failed.
                if (transactions.length == 0) {
                    Gdx.app.postRunnable(
                            new Runnable() {
                                @Override
                                public void run() {
                                    restoreCallback.onResult(false);
                                }
                            }
                    );
                } else {
                    // The first transaction whose identifier equals productId posts true and
                    // returns, so only one result is ever posted. If the loop ends without a
                    // match, false is posted. For example, ids ["other", "pro"] give true at index
                    // 1, while ["other"] gives false.
                    for (int i = 0; i < transactions.length; i++) {
                        if (transactions[i].getIdentifier().equals(productId)) {
                            Gdx.app.postRunnable(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            restoreCallback.onResult(true);
                                        }
                                    }
                            );
                            return;
                        }
                    }
                    Gdx.app.postRunnable(
                            new Runnable() {
                                @Override
                                public void run() {
                                    restoreCallback.onResult(false);
                                }
                            }
                    );
                }
            }
        }

        @Override
        public void handlePurchase(final Transaction transaction) {
            Gdx.app.log(tag, "handlePurchase:" + transaction.isPurchased());
            Gdx.app.log(tag, "succeed order=" + transaction.getOrderId() + "id:" + transaction.getIdentifier() + "date:" + transaction.getPurchaseTime());
            // Both conditions are required: a purchased transaction for some other product is
            // still a failure. Calling equals on productId also makes a null identifier yield
            // false rather than throw.
            final boolean success = transaction.isPurchased() && productId.equals(transaction.getIdentifier());
            if (purchaseCallback != null) {
                Gdx.app.postRunnable(
                        new Runnable() {
                            @Override
                            public void run() {
                                transaction.getIdentifier();
                                purchaseCallback.onResult(success);
                            }
                        }
                );
            }
        }

        @Override
        public void handlePurchaseError(Throwable e) {
            Gdx.app.log(tag, "handlePurchaseError" + e.getMessage());
            // A purchase error gives the same false result, and so the same failure dialog, as a
            // cancellation.
            if (purchaseCallback != null) {
                Gdx.app.postRunnable(
                        new Runnable() {
                            @Override
                            public void run() {
                                purchaseCallback.onResult(false);
                            }
                        }
                );
            }
        }

        @Override
        public void handlePurchaseCanceled() {
            Gdx.app.log(tag, "handlePurchaseCanceled");
            // A cancellation is treated as a failure, so the user sees the "purchase failed"
            // dialog.
            if (purchaseCallback != null) {
                Gdx.app.postRunnable(
                        new Runnable() {
                            @Override
                            public void run() {
                                purchaseCallback.onResult(false);
                            }
                        }
                );
            }

        }
    };

}

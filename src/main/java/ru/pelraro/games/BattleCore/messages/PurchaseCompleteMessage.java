/*
 * Message of type CoreMessageType.PURCHASE_COMPLETE carrying the billing item, with its sku and
 * price, whose purchase finished.
 */
package ru.pelraro.games.BattleCore.messages;

import ru.pelraro.mrgservice.MRGSPurchaseItem;

public class PurchaseCompleteMessage extends CustomMessage {

    private final MRGSPurchaseItem item;

    public PurchaseCompleteMessage(MRGSPurchaseItem item) {
        super("CoreMessageType.PURCHASE_COMPLETE");
        this.item = item;
    }

    public MRGSPurchaseItem getItem() {
        return item;
    }
}

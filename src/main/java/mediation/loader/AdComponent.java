/*
 * Base for one ad slot in a task. Each instance gets a process-wide id, picks one of its ad ids at
 * random on each load, and keeps the ad wrappers it creates in children so that destroyAll can
 * release them.
 */
package mediation.loader;

import android.app.Activity;

import app.mediation.BaseMediationAd;
import app.ads.task.AdCompleteCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public abstract class AdComponent {

    /**
     * Synchronized so that two components built at the same time cannot get the same id; the first
     * id handed out is 1.
     */
    private static synchronized int next() {
        return ++itemCounter;
    }

    public static int itemCounter = 0;

    public final int itemId;
    public final Activity activity;
    public final List adIds;
    public final ArrayList children = new ArrayList();


    public AdComponent(Activity activity, List adIds) {
        this.activity = activity;
        itemId = next();
        this.adIds = adIds;
    }

    public abstract void load(AdCompleteCallback adCompleteCallback);

    public void destroyAll() {
        if (!children.isEmpty()) {
            Iterator childrenIt = children.iterator();
            while (childrenIt.hasNext()) {
                BaseMediationAd next = (BaseMediationAd) childrenIt.next();
                next.destroy();
            }
        }
    }


    /**
     * Returns an empty string for a null or empty list. With three ids, nextInt(3) yields index 0,
     * 1 or 2 with equal chance.
     */
    public final String pickAdId() {
        if (adIds == null || adIds.isEmpty()) {
            return "";
        }
        Random random = new Random();
        int randomIndex = random.nextInt(adIds.size());
        return (String) adIds.get(randomIndex);
    }

}

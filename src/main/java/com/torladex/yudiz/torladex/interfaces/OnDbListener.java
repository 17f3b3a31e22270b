package com.torladex.yudiz.torladex.interfaces;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Interface to get all data from DB
 */
public interface OnDbListener {
    /**
     * Called with the data loaded from the DB
     */
    public void onDb(ArrayList<HashMap<String, String>> list);
}

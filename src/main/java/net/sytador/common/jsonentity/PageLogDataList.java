package net.sytador.common.jsonentity;

import java.util.ArrayList;

/**
 * The stored page log, oldest entry first.
 */
public class PageLogDataList extends ArrayList<PageLogData> {

    private static final long serialVersionUID = 1L;
}

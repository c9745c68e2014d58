package net.sytador.common.shopping.main.data;

/**
 * One entry of the home data's affiliate sales ranking ("AffiliateSalesRanking"). No screen shows
 * the rankings, so none of the entry's keys is read.
 */
public class AffiliateSale {
}

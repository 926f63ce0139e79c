/*
 * Wraps a public, directly assignable list of HistoryHonor entries that is null until assigned.
 */
package cn.melnotec.app.entiy;

import java.util.List;

public class HistoryInforComment {

	public List<HistoryHonor> honorlists;

}

/*
 * Observer registration contract: add, remove and notify objects watching a parser.
 */
package com.beldatra.lmt.umts141.V110LocalCellInfoParser;

public interface Parser {
	/** * 注册观察者 */
	public void registerObservers(Object o);

	/** * 移除观察者 */
	public void removeObservers(Object o);

	/** * 通知所有注册的观察者 */
	public void notifyAllObservers();
}

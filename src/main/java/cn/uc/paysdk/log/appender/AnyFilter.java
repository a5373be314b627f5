/*
 * Accepts a path once any grouped filter does; an empty group rejects.
 */
package cn.uc.paysdk.log.appender;

public class AnyFilter extends FilterGroup {

	@Override
	public boolean accept(String filePath) {
		for (Filter f : filters) {
			if (f.accept(filePath)) {
				return true;
			}
		}
		return false;
	}

}

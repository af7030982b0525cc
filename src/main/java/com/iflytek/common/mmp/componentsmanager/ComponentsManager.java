/*
 * Routes calls by service name to Components instances kept in a concurrent map. On a miss, exec
 * treats the service name as a class name, loads the class with this class's loader, builds it
 * through its no-arg constructor, initializes it with the stored Context and BrowserCore, and
 * caches it. addComponents can also register instances directly. Each result comes back as the
 * string from ComponentsResult, and onDestroy passes teardown on to every cached component.
 */
package com.iflytek.common.mmp.componentsmanager;

import android.content.Context;

import com.iflytek.common.mmp.BrowserCore;
import com.iflytek.common.util.log.Logging;

import java.util.Iterator;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

public class ComponentsManager {
	private static final String tag = ComponentsManager.class.getSimpleName();
	
	private Context context;
	private BrowserCore browserCore;
	private ConcurrentHashMap componentsMap = new ConcurrentHashMap();

	public ComponentsManager(Context context,BrowserCore browserCore) {
		this.context = context;
		this.browserCore = browserCore;
	}

	public String exec(String service, String action, String args) {
		Logging.i(tag, "exec begin, serviceName and aciton is "+service+" , "+action+" , args is "+args);
		Components c = (Components) this.componentsMap.get(service);
		if (c == null) {
			try {
				// With initialize set to false, static initializers wait until newInstance. The
				// isAssignableFrom check rejects a class that is not a Components before any
				// instance is built.
				Class<?> loaded = Class.forName(service, false, ComponentsManager.class.getClassLoader());
				if (!Components.class.isAssignableFrom(loaded)) {
					Logging.w(tag, "exec faile, not a components class: " + service);
					return new ComponentsResult(Components.ERROR, Components.ERROR).getJSONString();
				}
				Class<? extends Components> cls = loaded.asSubclass(Components.class);
				c = cls.newInstance();
				c.init(this.context, this.browserCore);
				// Another thread may have cached one meanwhile; the one in the map is kept.
				Components cached = (Components) this.componentsMap.putIfAbsent(service, c);
				// The instance that lost the race was already init'ed, so it is torn down before
				// the cached one is used.
				if (cached != null) {
					c.onDestroy();
					c = cached;
				}
			} catch (Exception e) {
				Logging.w(tag, "exec faile", e);
				return new ComponentsResult(Components.ERROR, Components.ERROR).getJSONString();

			}
		}
		String resultString = null;
		if (c != null) {
			ComponentsResult cr = c.exec(action, args);
			if (cr != null) {
				resultString = cr.getJSONString();
			}
			else {
				// A component that returns null counts as success and gets this fixed string.
				resultString = "{ code: 'OK', message: 'OK' }";
			}
		}
		Logging.i(tag, "exec end, result is " + resultString);
		return resultString;

	}

	public void addComponents(String service, Components components) {
		this.componentsMap.put(service, components);
	}

	public void removeComponents(String service) {
		this.componentsMap.remove(service);
	}

	public void onDestroy() {
		Iterator it = this.componentsMap.entrySet().iterator();
		while (it.hasNext()) {
			Entry entry = (Entry) it.next();
			Components c = (Components) entry.getValue();
			c.onDestroy();
		}
	}

	public ConcurrentHashMap getComponentsMap() {
		return this.componentsMap;
	}
}

package io.leftclick.android.ui;

import io.leftclick.persistence.DbServer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public interface ServerResults {

	List<DbServer> getServers();

	ArrayList getFree();

	ArrayList getPremium();

	final class DefaultImpls {

		/**
		 * Keeps servers whose premium flag is false, in source order; an empty source gives an
		 * empty list.
		 */
		public static ArrayList getFree(final ServerResults results) {
			Iterable servers = results.getServers();

			ArrayList destination = new ArrayList();

			Iterator iterator = servers.iterator();

			while (iterator.hasNext()) {
				Object element;
				Object item = element = (Object) iterator.next();
				// Every element is cast to DbServer, so any other type throws ClassCastException.
				if (!((DbServer) element).premium) {
					destination.add(item);
				}
			}

			return (ArrayList) destination;
		}

		/**
		 * Complement of getFree: together they split getServers exactly, each server landing in
		 * one list.
		 */
		public static ArrayList getPremium(final ServerResults results) {
			Iterable servers = results.getServers();

			ArrayList destination = new ArrayList();

			Iterator iterator = servers.iterator();

			while (iterator.hasNext()) {
				Object element;
				Object item = element = (Object) iterator.next();
				if (((DbServer) element).premium) {
					destination.add(item);
				}
			}

			return (ArrayList) destination;
		}
	}
}

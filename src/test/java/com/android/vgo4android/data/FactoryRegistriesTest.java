/*
 * Checks that each factory returns an object of the expected class for every id of the task,
 * converter and cache-worker enums. The three arrays list those classes in enum order and are
 * indexed by each id's ordinal. Adding, removing or reordering an enum constant therefore needs
 * the same change in its array.
 */
package com.android.vgo4android.data;

import static org.junit.Assert.assertEquals;

import com.android.vgo4android.agreement.client.base.task.AgreementClientTask.AgreementClientTaskId;
import com.android.vgo4android.agreement.client.base.task.AgreementClientTaskFactory;
import com.android.vgo4android.agreement.client.task.*;
import com.android.vgo4android.cache.base.worker.DataCacheWorker;
import com.android.vgo4android.cache.worker.*;
import com.android.vgo4android.data.converter.*;
import com.android.vgo4android.data.converter.BaseAgreement2CacheConverter.Agreement2CacheConverterId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each id of the three factories gives its class, as loaded from the registries under /assets. */
@RunWith(RobolectricTestRunner.class)
public class FactoryRegistriesTest {

	private static final Class<?>[] TASKS = { LoginClientTask.class, ColumnClientTask.class,
			UpgradeClientTask.class, KeywordClientTask.class, PhoneNoClientTask.class,
			VideoUrlClientTask.class, RecommendClientTask.class, ColumnContentClientTask.class,
			SearchClientTask.class, ContentDetailClientTask.class, LogoutClientTask.class };

	private static final Class<?>[] CONVERTERS = { LoginAgreement2CacheConverter.class,
			ColumnAgreement2CacheConverter.class, KeywordAgreement2CacheConverter.class,
			PhoneNoAgreement2CacheConverter.class, UpgradeAgreement2CacheConverter.class,
			VideoUrlAgreement2CacheConverter.class, RecommendAgreement2CacheConverter.class,
			ContentListAgreement2CacheConverter.class, ContentDetailAgreement2CacheConverter.class };

	private static final Class<?>[] WORKERS = { ColumnCacheWorker.class, KeywordCacheWorker.class,
			RecommendCacheWorker.class, ContentListCacheWorker.class, ContentDetailCacheWorker.class };

	@Test
	public void everyIdGivesItsClass() {
		// An array shorter than its enum makes this loop throw ArrayIndexOutOfBoundsException at
		// the first id past its end.
		for (AgreementClientTaskId id : AgreementClientTaskId.values()) {
			Object task = AgreementClientTaskFactory.getAgreementClientTask(id, null, null, null, null, null);
			// When a factory returns null for an id, null is compared with the expected class, and
			// the failure carries the id's name.
			assertEquals(id.name(), TASKS[id.ordinal()], task == null ? null : task.getClass());
		}
		for (Agreement2CacheConverterId id : Agreement2CacheConverterId.values()) {
			Object converter = Agreement2CacheConverterFactory.getAgreement2CacheConverter(id);
			assertEquals(id.name(), CONVERTERS[id.ordinal()], converter == null ? null : converter.getClass());
		}
		for (CacheWorkerId id : CacheWorkerId.values()) {
			// The arguments after the id only need to let the factory build a worker. Only the
			// worker's class is checked.
			DataCacheWorker worker = VgoCacheWorkerFactory.getDataCacheWorker(id, "d", "f.dat", 0, null, null, null);
			assertEquals(id.name(), WORKERS[id.ordinal()], worker == null ? null : worker.getClass());
		}
	}
}

/*
 * Stands in for Liferay Portal: no portal runs here.
 */
package host;

import com.liferay.document.library.kernel.exception.NoSuchFileEntryException;
import com.liferay.document.library.kernel.model.DLFileEntry;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The site's document library behind DLFileEntryLocalServiceUtil: the files given to the host,
 * found by uuid and site. The uuids count up from 00000000-0000-0000-0000-000000000001, so that a
 * script of requests can name them.
 */
public class DocumentLibrary {

	public DLFileEntry add(Path path) throws Exception {
		Entry entry = new Entry(
			new UUID(0, _entries.size() + 1).toString(), path.getFileName().toString(), Files.readAllBytes(path));

		_entries.put(entry.getUuid(), entry);

		return Forward.as(DLFileEntry.class, entry);
	}

	public Entry fetchDLFileEntryByUuidAndGroupId(String uuid, long groupId) {
		Entry entry = _entries.get(uuid);

		return ((entry != null) && (entry.getGroupId() == groupId)) ? entry : null;
	}

	public Entry getFileEntryByUuidAndGroupId(String uuid, long groupId) throws NoSuchFileEntryException {
		Entry entry = fetchDLFileEntryByUuidAndGroupId(uuid, groupId);

		if (entry == null) {
			throw new NoSuchFileEntryException("No file entry with uuid " + uuid);
		}

		return entry;
	}

	public static class Entry {

		public InputStream getContentStream() {
			return new ByteArrayInputStream(_content);
		}

		public long getGroupId() {
			return Site.GROUP_ID;
		}

		public String getTitle() {
			return _title;
		}

		public String getUuid() {
			return _uuid;
		}

		private Entry(String uuid, String title, byte[] content) {
			_uuid = uuid;
			_title = title;
			_content = content;
		}

		private final byte[] _content;
		private final String _title;
		private final String _uuid;

	}

	private final Map<String, Entry> _entries = new HashMap<>();

}

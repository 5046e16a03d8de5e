/*
 * Copies a QueryTagInfo into its own serialisable GroupItem and TagItem lists, one GroupItem per
 * group with that group's tags nested inside.
 */
package app.tags;

import com.rich.czlylibary.bean.GroupInfo;
import com.rich.czlylibary.bean.QueryTagInfo;
import com.rich.czlylibary.bean.TagInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class TagGroupConverter implements Serializable {


	public ArrayList<GroupItem> groupInfos;


	public void convert(QueryTagInfo info) {
		// A null info or null group list returns early and leaves groupInfos as it was, which is
		// null if convert never ran. Otherwise each call replaces the list.
		if (info == null || info.getGroupInfos() == null) {
			return;
		}
		this.groupInfos = new ArrayList<>();
		for (GroupInfo groupInfo : info.getGroupInfos()) {
			GroupItem groupItem = new GroupItem();
			groupItem.groupId = groupInfo.getGroupId();
			groupItem.groupName = groupInfo.getGroupName();
			groupItem.remark = groupInfo.getRemark();
			groupItem.priority = groupInfo.getPriority();

			// A group without a tag list keeps tagInfos null, while an empty tag list gives an
			// empty ArrayList.
			if (groupInfo.getTagInfos() != null) {
				groupItem.tagInfos = new ArrayList<>();
				for (TagInfo tagInfo : groupInfo.getTagInfos()) {
					TagItem item = new TagItem();
					item.tagId = tagInfo.getTagId();
					item.tagName = tagInfo.getTagName();
					item.remark = tagInfo.getRemark();
					item.priority = tagInfo.getPriority();
					groupItem.tagInfos.add(item);
				}
			}

			this.groupInfos.add(groupItem);
		}
	}


	/**
	 * GroupItem and TagItem are inner classes, so each holds its enclosing converter, and
	 * serialising one also writes that converter.
	 */
	public class GroupItem implements Serializable {

		public String groupId;


		public String groupName;


		public String remark;


		public int priority;


		public ArrayList<TagItem> tagInfos;


		@Override
		public String toString() {
			return "Group{" +
					"groupId='" + groupId + '\'' +
					", groupName='" + groupName + '\'' +
					", remark='" + remark + '\'' +
					", priority=" + priority +
					", tagInfos=" + tagInfos +
					'}';
		}
	}


	public class TagItem implements Serializable {

		public String tagId;


		public String tagName;


		public String remark;


		public int priority;


		@Override
		public String toString() {
			return "Tag{" +
					"tagId='" + tagId + '\'' +
					", tagName='" + tagName + '\'' +
					", remark='" + remark + '\'' +
					", priority=" + priority +
					'}';
		}
	}
}

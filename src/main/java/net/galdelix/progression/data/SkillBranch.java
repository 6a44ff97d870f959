package net.galdelix.progression.data;

/**
 * The six skill tree branches. The ids are what unlock paths such as "gas/3" and UnlockSkillPacket
 * carry.
 */
public enum SkillBranch {
	DURABILITY("durability"),
	GAS("gas"),
	MOBILITY("mobility"),
	SWORD_DAMAGE("sword_damage"),
	GAS_ODM("gas_odm"),
	SHIFTER("shifter");

	private final String id;

	SkillBranch(String id) {
		this.id = id;
	}

	public String id() {
		return id;
	}

	/** Null for an unknown id. */
	public static SkillBranch fromId(String id) {
		for (SkillBranch branch : values()) {
			if (branch.id.equals(id)) {
				return branch;
			}
		}
		return null;
	}
}

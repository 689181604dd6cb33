/*
 * Registers migration steps in a nested sorted map keyed by start and end version, then walks it
 * greedily to build the ordered list of steps for an upgrade.
 */
package com.eldevio.common.sql;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * 保存所有升级步骤，并找出从旧版本到新版本要依次执行的步骤
 */
public class MigrationContainer {

    /**
     * 起始版本 → （目标版本 → 步骤）
     */
    private final TreeMap<Integer, TreeMap<Integer, Migration>> mMigrations = new TreeMap<>();

    /**
     * 同一起止版本的步骤，后加入的覆盖先加入的
     */
    public void addMigrations(Migration... migrations) {
        for (Migration migration : migrations) {
            TreeMap<Integer, Migration> targets = mMigrations.get(migration.startVersion);
            if (targets == null) {
                targets = new TreeMap<>();
                mMigrations.put(migration.startVersion, targets);
            }
            targets.put(migration.endVersion, migration);
        }
    }

    /**
     * 从 start 升级到 end 的步骤（每步尽量跳到不超过 end 的最高版本）；
     * start 等于 end 时为空列表，找不到完整的路径时返回 null
     */
    public List<Migration> findMigrationPath(int start, int end) {
        List<Migration> result = new ArrayList<>();
        int current = start;
        while (current < end) {
            TreeMap<Integer, Migration> targets = mMigrations.get(current);
            if (targets == null) {
                return null;
            }
            // Picks the highest target not above end. Example: with 1→2, 1→3, 3→5 and end 4, from
            // 1 it takes 3, then floorKey(4) on {5} is null, so the result is null.
            Integer next = targets.floorKey(end);
            // Rejecting targets at or below current means every step moves up, so the loop always
            // ends.
            if (next == null || next <= current) {
                return null;
            }
            result.add(targets.get(next));
            current = next;
        }
        // Since next never exceeds end, current equals end here unless start was already above
        // end, which skips the loop and gives null.
        return current == end ? result : null;
    }
}

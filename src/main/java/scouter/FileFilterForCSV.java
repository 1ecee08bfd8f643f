/*
 * File-chooser filter that lists folders and files ending in .csv, ignoring case.
 */
package scouter;

import java.io.File;

/**
 * CSVファイル選択用フィルタ（フォルダと *.csv）
 */
public class FileFilterForCSV extends javax.swing.filechooser.FileFilter {

	@Override
	public boolean accept(File f) {
		return f.isDirectory() || f.getName().toLowerCase().endsWith(".csv");
	}

	@Override
	public String getDescription() {
		return "CSVファイル (*.csv)";
	}
}

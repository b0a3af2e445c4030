/*
 * Reads the Titles section of the given configuration into fields on the plugin, but only when the
 * TitleManager plugin is installed. The shared fade and stay timings are loaded first and then
 * applied to each enabled title, which is built as a TitleObject. The starting and death entries
 * store a flag and their text instead. Disabled entries leave their plugin fields as they were.
 */
package me.midelix.survivalgames;

import io.puharesource.mc.titlemanager.api.TitleObject;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;

class TitlesLoader implements Runnable
{
  final main plugin;
  private final FileConfiguration file;
  
  TitlesLoader(main plugin, FileConfiguration file) {
    this.plugin = plugin;
    this.file = file;
  }
  
  public void run()
  {
    if (Bukkit.getPluginManager().getPlugin("TitleManager") != null) {
      this.plugin.logger.info("[SurvivalGames] Found TitleManager! Loading all the titles...");
      // The timings must be set before any title is built, because each builder reads these plugin
      // fields.
      this.plugin.fadeIn = this.file.getInt("Titles.fadeIn");
      this.plugin.stayTime = this.file.getInt("Titles.stayTime");
      this.plugin.fadeOut = this.file.getInt("Titles.fadeOut");
      // getBoolean returns false for a missing key, so an absent entry counts as disabled.
      if (this.file.getBoolean("Titles.join.enabled")) {
        // The '&' colour codes in the configured text are turned into chat colours before the
        // title is built.
        this.plugin.title_join = new TitleObject(ChatColor.translateAlternateColorCodes('&', this.file.getString("Titles.join.text")), TitleObject.TitleType.TITLE).setFadeIn(this.plugin.fadeIn).setStay(this.plugin.stayTime).setFadeOut(this.plugin.fadeOut);
      }
      if (this.file.getBoolean("Titles.leave.enabled"))
        this.plugin.title_leave = new TitleObject(ChatColor.translateAlternateColorCodes('&', this.file.getString("Titles.leave.text")), TitleObject.TitleType.TITLE).setFadeIn(this.plugin.fadeIn).setStay(this.plugin.stayTime).setFadeOut(this.plugin.fadeOut);
      if (this.file.getBoolean("Titles.starting.enabled")) {
        this.plugin.title_starting = true;
        this.plugin.title_starting_text = ChatColor.translateAlternateColorCodes('&', this.file.getString("Titles.starting.text"));
      }
      if (this.file.getBoolean("Titles.start.enabled"))
        this.plugin.title_start = new TitleObject(ChatColor.translateAlternateColorCodes('&', this.file.getString("Titles.start.text")), TitleObject.TitleType.TITLE).setFadeIn(this.plugin.fadeIn).setStay(this.plugin.stayTime).setFadeOut(this.plugin.fadeOut);
      if (this.file.getBoolean("Titles.win.enabled"))
        this.plugin.title_win = new TitleObject(ChatColor.translateAlternateColorCodes('&', this.file.getString("Titles.win.text")), TitleObject.TitleType.TITLE).setFadeIn(this.plugin.fadeIn).setStay(this.plugin.stayTime).setFadeOut(this.plugin.fadeOut);
      if (this.file.getBoolean("Titles.death.enabled")) {
        this.plugin.title_death = true;
        this.plugin.title_death_text = ChatColor.translateAlternateColorCodes('&', this.file.getString("Titles.death.text"));
      }
      if (this.file.getBoolean("Titles.achievement.enabled"))
        this.plugin.title_achievement = new TitleObject(ChatColor.translateAlternateColorCodes('&', this.file.getString("Titles.achievement.text")), TitleObject.TitleType.TITLE).setFadeIn(this.plugin.fadeIn).setStay(this.plugin.stayTime).setFadeOut(this.plugin.fadeOut);
      this.plugin.logger.info("[SurvivalGames] Done loading titles!");
    } else {
      // Without TitleManager, no plugin field is touched here, so the titles and timings keep
      // whatever values they already had.
      this.plugin.logger.info("[SurvivalGames] Couldn't find TitleManager, none of the titles will be loaded!");
    }
  }
}

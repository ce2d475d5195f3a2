// Stand-in for FML's IConfigSpec: what the host needs from a config spec to load it from a (TOML) config.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;

import org.jetbrains.annotations.Nullable;

public interface IConfigSpec {
	boolean correct(CommentedConfig config);

	void acceptConfig(@Nullable CommentedConfig config);

	boolean isLoaded();
}

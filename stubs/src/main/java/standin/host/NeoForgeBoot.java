// The host's part: what FML and NeoForge do to start the NeoForge mod (DESIGN.md "Start" 2), then the game.
package standin.host;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.function.Consumer;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AnvilUpdateEvent;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.LootTableLoadEvent;
import net.neoforged.neoforge.event.ModifyDefaultComponentsEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingShieldBlockEvent;
import net.neoforged.neoforge.event.entity.player.ItemFishedEvent;
import net.neoforged.neoforge.event.entity.player.PlayerDestroyItemEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * Reads the mod id from META-INF/neoforge.mods.toml, finds the mod's @Mod and @EventBusSubscriber classes by
 * reading class files with ASM (only those classes are loaded), constructs the @Mod class with the mod bus,
 * registers the subscribers, posts the lifecycle events in FML's order, installs the LoaderHooks that fire the
 * game-bus events, and starts the game. Mixins are set up before this by the Java agent.
 */
public final class NeoForgeBoot {
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    private static final String MOD = "Lnet/neoforged/fml/common/Mod;";
    private static final String SUBSCRIBER = "Lnet/neoforged/fml/common/EventBusSubscriber;";

    private NeoForgeBoot() {
    }

    public static Game start() {
        return start(Dist.CLIENT);
    }

    /** With {@link Dist#DEDICATED_SERVER}, client subscribers and client registration events are skipped. */
    public static Game start(Dist dist) {
        load(dist);
        return Game.start();
    }

    /** The loader's part alone: returns the container of the constructed mod. */
    public static ModContainer load(Dist dist) {
        ClassLoader loader = NeoForgeBoot.class.getClassLoader();
        URL toml = loader.getResource(MODS_TOML);
        if (toml == null) {
            throw new IllegalStateException(MODS_TOML + " is not on the classpath");
        }
        String modId = readModId(toml);
        loadClass(loader, "net.minecraft.world.item.Items");  // vanilla items register before mods load (Bootstrap.bootStrap)
        IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        ModContainer container = new ModContainer(modId, modBus);

        Scan scan = new Scan(modId, dist);
        forEachClassFile(toml, bytes -> new ClassReader(bytes).accept(scan,
                ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES));
        if (scan.modClass == null) {
            throw new IllegalStateException("No @Mod(\"" + modId + "\") class among the mod's classes");
        }
        construct(loadClass(loader, scan.modClass), container, dist);
        for (String subscriber : scan.subscribers) {
            subscribe(loadClass(loader, subscriber), modBus, NeoForge.EVENT_BUS);
        }

        // This stub posts RegisterEvent only for blocks, items, entity types and block entity
        // types, whereas NeoForge posts one RegisterEvent for each registry, so a listener waiting
        // for any other registry is never called here.
        postRegister(modBus, Registries.BLOCK, BuiltInRegistries.BLOCK);
        postRegister(modBus, Registries.ITEM, BuiltInRegistries.ITEM);
        postRegister(modBus, Registries.ENTITY_TYPE, BuiltInRegistries.ENTITY_TYPE);
        postRegister(modBus, Registries.BLOCK_ENTITY_TYPE, BuiltInRegistries.BLOCK_ENTITY_TYPE);
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new ModifyDefaultComponentsEvent()).apply();
        modBus.post(new FMLCommonSetupEvent());
        // On the client this stub posts no FMLClientSetupEvent, which FML posts to mods after
        // FMLCommonSetupEvent.
        if (dist.isClient()) {
            modBus.post(new RegisterKeyMappingsEvent());
            modBus.post(new EntityRenderersEvent.RegisterRenderers());
        }
        LoaderHooks.CURRENT[0] = new Hooks(modBus, NeoForge.EVENT_BUS);
        return container;
    }

    private static String readModId(URL toml) {
        try (Reader reader = new InputStreamReader(toml.openStream(), StandardCharsets.UTF_8)) {
            List<Config> mods = new TomlParser().parse(reader).get("mods");
            if (mods == null || mods.isEmpty() || mods.get(0).get("modId") == null) {
                throw new IllegalStateException(MODS_TOML + " has no [[mods]] modId");
            }
            // Only the first [[mods]] entry is read, so only one mod is loaded, whereas FML loads
            // every mod the file lists.
            return mods.get(0).get("modId");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Every .class file of the directory or jar that holds the toml. */
    private static void forEachClassFile(URL toml, Consumer<byte[]> action) {
        try {
            if ("jar".equals(toml.getProtocol())) {
                JarURLConnection connection = (JarURLConnection) toml.openConnection();
                connection.setUseCaches(false);  // a jar of our own: closing it leaves the class loader's alone
                try (JarFile jar = connection.getJarFile()) {
                    for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                        JarEntry entry = e.nextElement();
                        if (entry.getName().endsWith(".class")) {
                            try (InputStream in = jar.getInputStream(entry)) {
                                action.accept(in.readAllBytes());
                            }
                        }
                    }
                }
                return;
            }
            Path root = Paths.get(toml.toURI()).getParent().getParent();
            List<Path> files;
            try (Stream<Path> walk = Files.walk(root)) {
                files = walk.filter(p -> p.toString().endsWith(".class")).sorted().toList();
            }
            for (Path file : files) {
                action.accept(Files.readAllBytes(file));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Collects the @Mod class for the mod id and the @EventBusSubscriber classes for the mod id and side. */
    private static final class Scan extends ClassVisitor {
        private final String modId;
        private final Dist dist;
        private final List<String> subscribers = new ArrayList<>();
        private String modClass;
        private String className;

        Scan(String modId, Dist dist) {
            super(Opcodes.ASM9);
            this.modId = modId;
            this.dist = dist;
        }

        @Override
        public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
            className = name.replace('/', '.');
        }

        @Override
        public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
            if (MOD.equals(descriptor)) {
                return new AnnotationVisitor(Opcodes.ASM9) {
                    @Override
                    public void visit(String name, Object value) {
                        if ("value".equals(name) && modId.equals(value)) {
                            modClass = className;
                        }
                    }
                };
            }
            if (!SUBSCRIBER.equals(descriptor)) {
                return null;
            }
            String subscriber = className;
            List<String> sides = new ArrayList<>();
            String[] forMod = {modId};
            return new AnnotationVisitor(Opcodes.ASM9) {
                @Override
                public void visit(String name, Object value) {
                    if ("modid".equals(name) && !"".equals(value)) {
                        forMod[0] = (String) value;
                    }
                }

                @Override
                public AnnotationVisitor visitArray(String name) {
                    sides.add("");  // "value" given: only the listed sides
                    return new AnnotationVisitor(Opcodes.ASM9) {
                        @Override
                        public void visitEnum(String n, String desc, String value) {
                            sides.add(value);
                        }
                    };
                }

                @Override
                public void visitEnd() {
                    if (forMod[0].equals(modId) && (sides.isEmpty() || sides.contains(dist.name()))) {
                        subscribers.add(subscriber);
                    }
                }
            };
        }
    }

    private static Class<?> loadClass(ClassLoader loader, String name) {
        try {
            return Class.forName(name, true, loader);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Uses the first public constructor whose parameters are all among IEventBus, ModContainer and Dist. */
    private static Object construct(Class<?> modClass, ModContainer container, Dist dist) {
        for (Constructor<?> constructor : modClass.getConstructors()) {
            Class<?>[] types = constructor.getParameterTypes();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                args[i] = types[i] == IEventBus.class ? container.getEventBus()
                        : types[i] == ModContainer.class ? container
                        : types[i] == Dist.class ? dist : null;
            }
            if (Stream.of(args).allMatch(a -> a != null)) {
                try {
                    return constructor.newInstance(args);
                } catch (InvocationTargetException e) {
                    throw new IllegalStateException("Constructing " + modClass.getName() + " failed", e.getCause());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalStateException(modClass.getName() + " has no public constructor taking IEventBus, ModContainer and/or Dist");
    }

    /**
     * Listeners of mod-bus events (IModBusEvent) go to the mod bus, the others to the game bus. A class with
     * no @SubscribeEvent method is handed to the game bus, which refuses it as the real one does.
     */
    private static void subscribe(Class<?> type, IEventBus modBus, IEventBus gameBus) {
        List<Method> modMethods = new ArrayList<>();
        List<Method> gameMethods = new ArrayList<>();
        for (Method method : type.getDeclaredMethods()) {
            if (method.isAnnotationPresent(SubscribeEvent.class) && method.getParameterCount() == 1) {
                boolean modEvent = IModBusEvent.class.isAssignableFrom(method.getParameterTypes()[0]);
                (modEvent ? modMethods : gameMethods).add(method);
            }
        }
        if (modMethods.isEmpty() || gameMethods.isEmpty()) {
            (gameMethods.isEmpty() && !modMethods.isEmpty() ? modBus : gameBus).register(type);
            return;
        }
        modMethods.forEach(m -> addMethodListener(modBus, m));
        gameMethods.forEach(m -> addMethodListener(gameBus, m));
    }

    @SuppressWarnings("unchecked")
    private static void addMethodListener(IEventBus bus, Method method) {
        SubscribeEvent annotation = method.getAnnotation(SubscribeEvent.class);
        Class<Event> eventType = (Class<Event>) method.getParameterTypes()[0];
        bus.addListener(annotation.priority(), annotation.receiveCanceled(), eventType, event -> {
            try {
                method.invoke(null, event);
            } catch (InvocationTargetException e) {
                throw e.getCause() instanceof RuntimeException r ? r : new IllegalStateException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private static <T> void postRegister(IEventBus modBus, ResourceKey<? extends Registry<T>> key, Registry<T> registry) {
        modBus.post(new RegisterEvent(key, registry));
    }

    /** The game's hook calls, turned into NeoForge events. */
    private record Hooks(IEventBus modBus, IEventBus gameBus) implements LoaderHooks {
        /**
         * Unlike NeoForge, this record does not override serverTickStart, serverTickEnd, useItem
         * or useEntity, so their defaults run, which post nothing and return null for item and
         * entity use. NeoForge posts ServerTickEvent.Pre and Post,
         * PlayerInteractEvent.RightClickItem and PlayerInteractEvent.EntityInteract at those
         * points.
         */
        @Override
        public String serverModName() {
            return "neoforge";
        }

        @Override
        public void clientTickStart(Minecraft minecraft) {
            gameBus.post(new ClientTickEvent.Pre());
        }

        @Override
        public void clientTickEnd(Minecraft minecraft) {
            gameBus.post(new ClientTickEvent.Post());
        }

        @Override
        public void playerTickStart(Player player) {
            gameBus.post(new PlayerTickEvent.Pre(player));
        }

        @Override
        public void playerTickEnd(Player player) {
            gameBus.post(new PlayerTickEvent.Post(player));
        }

        @Override
        public void playerLoggedOut(Player player) {
            gameBus.post(new net.neoforged.neoforge.event.entity.player.PlayerEvent.PlayerLoggedOutEvent(player));
        }

        /** Fired on both sides, as NeoForge does; a cancelled event ends the use with its result. */
        @Override
        public InteractionResult useBlock(Player player, Level level, InteractionHand hand, BlockHitResult hit) {
            PlayerInteractEvent.RightClickBlock event = gameBus.post(new PlayerInteractEvent.RightClickBlock(player, hand, hit.getBlockPos()));
            return event.isCanceled() ? event.getCancellationResult() : null;
        }

        @Override
        public boolean beforeBlockBreak(Level level, Player player, BlockPos pos, BlockState state, BlockEntity blockEntity) {
            return !gameBus.post(new BreakBlockEvent(level, pos, state, blockEntity, player)).isCanceled();
        }

        @Override
        public boolean blockPlaced(Entity placer, Level level, BlockPos pos, BlockState placed, BlockState replaced) {
            return !gameBus.post(new BlockEvent.EntityPlaceEvent(level, pos, placed, placer)).isCanceled();
        }

        @Override
        public float livingIncomingDamage(LivingEntity entity, DamageSource source, float amount) {
            LivingIncomingDamageEvent event = gameBus.post(new LivingIncomingDamageEvent(entity, source, amount));
            return event.isCanceled() ? -1 : event.getAmount();
        }

        @Override
        public boolean shieldBlock(LivingEntity blocker, DamageSource source, float blockedDamage, boolean blocked) {
            LivingShieldBlockEvent event = gameBus.post(new LivingShieldBlockEvent(blocker, source, blockedDamage, blocked));
            return !event.isCanceled() && event.getBlocked();
        }

        /** NeoForge asks canPerformAction(ItemAbilities.FISHING_ROD_CAST), which every FishingRodItem offers. */
        @Override
        public boolean canFishWith(ItemStack stack) {
            return stack.getItem() instanceof net.minecraft.world.item.FishingRodItem;
        }

        @Override
        public boolean itemFished(List<ItemStack> drops, int rodDamage, FishingHook hook) {
            return hook.getPlayerOwner() != null && gameBus.post(new ItemFishedEvent(drops, rodDamage, hook)).isCanceled();
        }

        @Override
        public void playerDestroyItem(Player player, ItemStack original, InteractionHand hand) {
            gameBus.post(new PlayerDestroyItemEvent(player, original, hand));
        }

        @Override
        public AnvilOutcome anvilUpdate(AnvilMenu menu, ItemStack left, ItemStack right, String name, long cost, Player player) {
            AnvilUpdateEvent event = gameBus.post(new AnvilUpdateEvent(left, right, name, cost, player));
            if (event.isCanceled()) {
                return new AnvilOutcome(true, ItemStack.EMPTY, 0, 0);
            }
            return event.getOutput().isEmpty() ? null
                    : new AnvilOutcome(false, event.getOutput(), event.getXpCost(), event.getMaterialCost());
        }

        @Override
        public void buildCreativeTab(ResourceKey<CreativeModeTab> key, CreativeModeTab tab, Consumer<ItemStack> output) {
            modBus.post(new BuildCreativeModeTabContentsEvent(key, tab, output));
        }

        @Override
        public void lootTableLoaded(ResourceKey<LootTable> key, LootTable table) {
            gameBus.post(new LootTableLoadEvent(key, table));
        }

        @Override
        public boolean mouseButtonPre(int button, int action, int modifiers) {
            return gameBus.post(new InputEvent.MouseButton.Pre(button, action, modifiers)).isCanceled();
        }

        @Override
        public boolean interactionKeyTriggered(KeyMapping key, InteractionHand hand, boolean attack) {
            return gameBus.post(new InputEvent.InteractionKeyMappingTriggered(key, hand, attack)).isCanceled();
        }

        @Override
        public void renderHud(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
            // Only RenderGuiEvent.Post is posted here, whereas NeoForge also posts
            // RenderGuiEvent.Pre before the HUD is drawn.
            gameBus.post(new RenderGuiEvent.Post(graphics, deltaTracker));
        }
    }
}
